/*
 * Plain mutable holder for one video's id, title, file path, duration and size.
 */
package com.tordatia.im.domain;

/**
 * 视频条目的属性
 */
public class VideoEntity {
    public int ID;
    public String title;
    public String filePath;
    public int duration;
    public int size;
}
