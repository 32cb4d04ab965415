/*
 * The activity shows a family's gallery as two pages, ZuiJinGallery and XiangCeGallery, in a pager
 * whose scrolling is turned off, so the two bottom tabs switch pages by index. It needs a
 * FamilyCreate in the "member" extra, which gives the title and is passed to both pages. The
 * upload button sends the same member on to PublishedActivity. The page listener swaps the tab
 * icons and records the current page.
 */
package com.elvino.family.jin.MyGallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvino.FamilyEntity.FamilyCreate;
import com.elvino.Fragment.MyFragmentPagerAdapter;
import com.elvino.family.jin.MyGallery.PhotoSelect.PublishedActivity;
import com.elvino.family.jin.R;
import com.elvino.view.CustomViewPager;

import java.util.ArrayList;

public class MyFamilyGallery extends FragmentActivity {

    private CustomViewPager mViewPager;
    private ArrayList<Fragment> mFragmentsList;
    private LinearLayout mBottomOne;
    private LinearLayout mBottomTwo;
    private ImageView mZjImage;
    private ImageView mXcImage;
    private TextView mTitle;
    /**
     * Starts at 0 to match the first page and is updated only in onPageSelected.
     */
    private int currIndex = 0;
    private ImageView mLeftImageView;
    private Context mContext;
    private FamilyCreate mFamilyCreate;
    private String mFamilyName;
    private Button mRightButton;
    public Fragment zjFragment;
    public Fragment xcFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_family_gallery);
        initView();
    }

    private void initView() {
        mContext = this;
        // The extra must be present, because getFamilyTitle is called on it right away.
        mFamilyCreate = (FamilyCreate) getIntent().getSerializableExtra("member");
        mFamilyName = mFamilyCreate.getFamilyTitle();
        mTitle = (TextView) findViewById(R.id.titleText);
        mTitle.setText(mFamilyName + "的相册");
        mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.mipmap.back);
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRightButton = (Button) findViewById(R.id.right_title_bar_icon);
        mRightButton.setText("上传");
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, PublishedActivity.class);
                i.putExtra("member", mFamilyCreate);
                startActivity(i);
            }
        });

        mBottomOne = (LinearLayout) findViewById(R.id.bottomOne);
        mBottomTwo = (LinearLayout) findViewById(R.id.bottomTwo);
        mZjImage = (ImageView) findViewById(R.id.tab_zj);
        mXcImage = (ImageView) findViewById(R.id.tab_xc);
        mViewPager = (CustomViewPager) findViewById(R.id.vPager);
        mViewPager.setCanScroll(false);
        mBottomOne.setOnClickListener(new MyOnClickListener(0));
        mBottomTwo.setOnClickListener(new MyOnClickListener(1));
        mFragmentsList = new ArrayList<Fragment>();
        zjFragment =  ZuiJinGallery.newInstance();
        ZuiJinGallery.newInstance().setmFamilyCreate(mFamilyCreate);
        xcFragment = XiangCeGallery.newInstance();
        // XiangCeGallery.newInstance returns its single cached instance, the same object stored in
        // xcFragment, so this sets the family on the fragment in the pager and clears its Data.
        XiangCeGallery.newInstance().setmFamilyCreate(mFamilyCreate);
        mFragmentsList.add(zjFragment);
        mFragmentsList.add(xcFragment);
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentsList));
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Set by hand because setCurrentItem(0) on a pager already at page 0 does not fire
        // onPageSelected.
        mZjImage.setBackgroundResource(R.mipmap.jtxc_zj_p);
        mViewPager.setCurrentItem(0);


    }

    /**
     * Each tab gets its own listener with a fixed page index: 0 for the first tab, 1 for the
     * second.
     */
    public class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * Page 0 gives the first tab the pressed image and the second the other image, and page 1 does
     * the reverse; any other position leaves both images as they are.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    mZjImage.setBackgroundResource(R.mipmap.jtxc_zj_p);
                    mXcImage.setBackgroundResource(R.mipmap.jtxc_xc_o);
                    break;
                case 1:
                    mZjImage.setBackgroundResource(R.mipmap.jtxc_zj_o);
                    mXcImage.setBackgroundResource(R.mipmap.jtxc_xc_p);
                    break;
            }
            currIndex = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }



}
