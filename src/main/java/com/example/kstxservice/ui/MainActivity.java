/*
 * The main screen, with four tabs driven by a RadioGroup. Each tab's fragment is created on its
 * first selection and added into main_content; after that it is only hidden and shown, so every
 * visited tab keeps its state. onCheckedChanged keeps the visible fragment in current. The focus,
 * back key, permission and activity result callbacks use current or the tab fields to forward
 * events to the right tab. A tab shown again gets onMyResume as its refresh, because hide and show
 * trigger no lifecycle calls.
 */
package com.example.kstxservice.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.interfaces.IOnFocusListenable;
import com.example.kstxservice.ui.fragment.FamilyTreeFragment;
import com.example.kstxservice.ui.fragment.FoundFragment;
import com.example.kstxservice.ui.fragment.HomeFragment;
import com.example.kstxservice.ui.fragment.PersonalCenterFragment;
import com.example.kstxservice.viewutils.newbieguide.UserGuideView;

/**
 * 主页面：首页、家谱、发现、个人中心四个标签
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Assigned in onCreate; nothing here resets it.
     */
    public static MainActivity instatnce;
    public RadioButton home, family_tree, found, personal_center;
    public UserGuideView guideView;
    public View tipTextView;
    public TextView notice_msg;
    private HomeFragment homeFragment;
    private FamilyTreeFragment familyTreeFragment;
    private FoundFragment foundFragment;
    private PersonalCenterFragment personalCenterFragment;
    /**
     * The fragment now on screen; null until the first tab is checked.
     */
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are built afresh; the checked tab comes back with the views' saved state.
        super.onCreate(null);
        instatnce = this;
        setContentView(R.layout.activity_main);
        home = (RadioButton) findViewById(R.id.home);
        family_tree = (RadioButton) findViewById(R.id.family_tree);
        found = (RadioButton) findViewById(R.id.found);
        personal_center = (RadioButton) findViewById(R.id.personal_center);
        guideView = (UserGuideView) findViewById(R.id.guideView);
        guideView.setTouchOutsideDismiss(true);
        // Inflated without a parent and not attached here; it is only kept, together with its
        // notice_msg, for other code.
        tipTextView = LayoutInflater.from(this).inflate(R.layout.custom_tipview, null);
        notice_msg = (TextView) tipTextView.findViewById(R.id.notice_msg);
        ((RadioGroup) findViewById(R.id.main_tabs)).setOnCheckedChangeListener(this);
        // Fires onCheckedChanged, which creates and adds the home tab.
        home.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment next;
        if (checkedId == R.id.family_tree) {
            if (familyTreeFragment == null) familyTreeFragment = new FamilyTreeFragment();
            next = familyTreeFragment;
        } else if (checkedId == R.id.found) {
            if (foundFragment == null) foundFragment = new FoundFragment();
            next = foundFragment;
        } else if (checkedId == R.id.personal_center) {
            if (personalCenterFragment == null) personalCenterFragment = new PersonalCenterFragment();
            next = personalCenterFragment;
        } else {
            if (homeFragment == null) homeFragment = new HomeFragment();
            next = homeFragment;
        }
        // Checking the tab already shown does nothing: no transaction and no refresh.
        if (next == current) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current != null) ft.hide(current);
        // Read before the commit. A fragment added in this transaction is not yet added, so
        // isAdded separates a first show from a return.
        boolean shownAgain = next.isAdded();
        if (shownAgain) {
            ft.show(next);
        } else {
            ft.add(R.id.main_content, next);
        }
        current = next;
        // Run in order: a tab being created may itself switch tabs.
        ft.commitAllowingStateLoss();
        // A new tab loads its data as it creates its view: only a tab shown again refreshes.
        if (shownAgain) {
            onMyResume(next);
        }
    }

    /**
     * Dispatches by identity. Anything that does not match the first three goes to
     * personalCenterFragment, which is reached only after that tab has been created.
     */
    private void onMyResume(Fragment fragment) {
        if (fragment == homeFragment) {
            homeFragment.onMyResume();
        } else if (fragment == familyTreeFragment) {
            familyTreeFragment.onMyResume();
        } else if (fragment == foundFragment) {
            foundFragment.onMyResume();
        } else {
            personalCenterFragment.onMyResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the visible tab is told about focus changes, and only if it implements
        // IOnFocusListenable.
        if (current instanceof IOnFocusListenable) {
            ((IOnFocusListenable) current).onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the found tab first. If that tab returns true the key is consumed;
        // otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && current == foundFragment && foundFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, the request code is ignored, and the family tree
        // reloads only if its tab exists.
        if (familyTreeFragment != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            familyTreeFragment.getFamilyDataAndSet();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For this result code, the family tree tab is reloaded if it is showing and is switched
        // to otherwise.
        if (resultCode == Constants.MAINACTIVITY) {
            if (family_tree.isChecked()) {
                // Non-null here, because a checked family tree tab was created in
                // onCheckedChanged.
                familyTreeFragment.getFamilyDataAndSet();
            } else {
                // Checking the tab goes through onCheckedChanged, which creates the fragment or
                // shows and refreshes it.
                family_tree.setChecked(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only the home tab gets a teardown call, and only if it was created.
        if (homeFragment != null) homeFragment.onMyDetroy();
        super.onDestroy();
    }
}
