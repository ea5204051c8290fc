/*
 * Hosts the app's four tabs. A ViewPager holds, in order, the document, found, message and mine
 * fragments, and it is kept in step with a RadioGroup whose child index matches the page index.
 * Choosing a tab moves the pager and swaps the background, and selecting a page checks the
 * matching radio button. onCreate also requests the manifest permissions, starts WatchDogService
 * and checks for updates. The activity publishes itself through a static instance so other code
 * can ask it to reload the user on the found tab. Leaving takes two back presses within two
 * seconds.
 */
package com.tordatia.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tordatia.FragmentAdapter;
import com.tordatia.R;
import com.tordatia.fragment.BaseFragment;
import com.tordatia.fragment.DocFragment2;
import com.tordatia.fragment.FoundFragment;
import com.tordatia.fragment.MessageFragment;
import com.tordatia.fragment.MineFragment;
import com.tordatia.im.runtimepermissions.PermissionsManager;
import com.tordatia.im.runtimepermissions.PermissionsResultAction;
import com.tordatia.service.WatchDogService;
import com.tordatia.updateversion.CheckUpdateUtil;
import com.tordatia.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

  private RadioGroup tabRg; // tab切换按钮

  private FragmentAdapter<Fragment> adapter;
  private ViewPager viewPager;// 碎片ViewPager容器

  /**
   * Time of the last back press that showed the exit hint. It is 0 at start, so the first press
   * always shows the hint.
   */
  private long exitTime;
  /**
   * Set by refreshUser and cleared once FoundFragment has reloaded, so one request causes one
   * reload when that tab is next chosen.
   */
  private boolean isRefreshUser;
  private View view;
  /**
   * Holds the last created MainActivity; it is set in onCreate and never cleared here.
   */
  private static MainActivity instance;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    requestPermissions();
    initView();
    addListener();
    instance = this;

    startService(new Intent(this, WatchDogService.class));
    CheckUpdateUtil.checkVerionUseLib(this);
  }

  public static MainActivity getInstance() {
    return instance;
  }

  @TargetApi(Build.VERSION_CODES.M)
  private void requestPermissions() {
    // Both callbacks are empty, so the screen carries on the same way whether permissions are
    // granted or denied.
    PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
      @Override
      public void onGranted() {
      }

      @Override
      public void onDenied(String permission) {
      }
    });

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Passes the results on so PermissionsManager can deliver the callbacks registered in
    // requestPermissions.
    PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
  }

  /**
   * 初始化控件
   */
  private void initView() {

    view = findViewById(R.id.mian_bg);
    viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
    tabRg = (RadioGroup) findViewById(R.id.tab_rg);
    tabRg.setOnCheckedChangeListener(this);
    ImageView ivHelp = findViewById(R.id.iv_help);
    ivHelp.setOnClickListener(this);
    Glide.with(this).load(R.mipmap.icon_help).into(ivHelp);

    FoundFragment foundFragment = new FoundFragment();
    DocFragment2 docFragment = new DocFragment2();
    MineFragment mineFragment = new MineFragment();
    MessageFragment messageFragment = new MessageFragment();

    List<Fragment> fragments = new ArrayList<>();
    // The order of this list sets page indexes 0 to 3, which the tab indexes, backgrounds and help
    // IDs below rely on.
    fragments.add(docFragment);
    fragments.add(foundFragment);
    fragments.add(messageFragment);
    fragments.add(mineFragment);

    adapter = new FragmentAdapter<>(getSupportFragmentManager(), fragments);
    viewPager.setAdapter(adapter);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Uses the checked button's position among the group's children, so the radio buttons must be
    // direct children of the group, in page order.
    int currentPostion = tabRg.indexOfChild(group.findViewById(checkedId));
    viewPager.setCurrentItem(currentPostion);
    // Only the page at index 1 reacts to the refresh flag, and the instanceof check makes sure
    // that page really is a FoundFragment before calling it.
    if (currentPostion == 1 && isRefreshUser) {
      Fragment fragment = adapter.getItem(1);
      if (fragment != null && fragment instanceof FoundFragment) {
        FoundFragment foundFragment = (FoundFragment) fragment;
        foundFragment.reloadUser();
        isRefreshUser = false;
      }
    }
    setToolBarTitle(currentPostion);

    // Each page index from 0 to 3 has its own background drawable; any other index keeps the
    // current one.
    switch (currentPostion) {
      case 0:
        view.setBackground(getResources().getDrawable(R.mipmap.index_bg));
        break;
      case 1:
        view.setBackground(getResources().getDrawable(R.mipmap.equipment_bg));
        break;
      case 2:
        view.setBackground(getResources().getDrawable(R.mipmap.news_bg));
        break;
      case 3:
        view.setBackground(getResources().getDrawable(R.mipmap.my_bg));
        break;
    }
  }

  private void setToolBarTitle(int currentPostion) {
    Fragment currentFragment = adapter.getCurrentFragment();
    if (currentFragment instanceof BaseFragment) {
      BaseFragment fragment = (BaseFragment) currentFragment;
    }
  }

  /**
   * 监听返回按钮
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      // With exitTime at 0, the first press is always more than 2000 ms later. A second press
      // within 2000 ms of the hint sends the task back and finishes the activity.
      if ((System.currentTimeMillis() - exitTime) > 2000) {
        Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        exitTime = System.currentTimeMillis();
      } else {
        moveTaskToBack(false);
        this.finish();
        handled = true;
      }
    } else {
      // Other keys, and back events that are not key-downs, go to the default handling.
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  /**
   * 监听ViewPager的切换
   */
  private void addListener() {
    viewPager.addOnPageChangeListener(new NoScrollViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }
  
      @Override
      public void onPageSelected(int position) {
        // Checking the button triggers onCheckedChanged, which sets the same page again and
        // updates the background.
        View childAt = tabRg.getChildAt(position);
        tabRg.check(childAt.getId());
      }
  
      @Override
      public void onPageScrollStateChanged(int state) {
  
      }
    });
  }

  /**
   * 刷新用户信息
   */
  public void refreshUser() {
    // Only raises the flag; the reload happens in onCheckedChanged when the tab at index 1 is
    // chosen.
    isRefreshUser = true;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_help:
        Intent it = new Intent(this, HelpActivity.class);
        int currPos = viewPager.getCurrentItem();
        // Help IDs are the page index plus one, so the first tab opens help "1" and the fourth
        // opens help "4".
        it.putExtra("helpId", (currPos + 1) + "");
        startActivity(it);
        break;
    }
  }
}
