/*
 * Three outcomes of a permission lookup, visible only inside this package.
 */
package com.tordatia.im.runtimepermissions;

/**
 * 权限结果的枚举
 */
enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND
}
