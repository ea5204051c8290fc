/** Stand-in for the swipe-back library's base activity: a plain AppCompatActivity. */
package com.aitangba.swipeback;

import android.support.v7.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {
}
