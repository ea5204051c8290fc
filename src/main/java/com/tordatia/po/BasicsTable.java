/*
 * A read-only article record with id, title, subtitle, contents, remark, Comment_Name and
 * CommentTyepTableID. Each getter returns its field unchanged, and being Serializable lets it be
 * put in an Intent extra.
 */
package com.tordatia.po;

import java.io.Serializable;

/**
 * 文章
 */
public class BasicsTable implements Serializable {
    private String ID;
    private String Title;
    private String Subtitle;
    private String Contents;
    private String Remark;
    private String Comment_Name;
    private String CommentTyepTableID;

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getSubtitle() {
        return Subtitle;
    }

    public String getContents() {
        return Contents;
    }

    public String getRemark() {
        return Remark;
    }

    public String getComment_Name() {
        return Comment_Name;
    }

    public String getCommentTyepTableID() {
        return CommentTyepTableID;
    }
}
