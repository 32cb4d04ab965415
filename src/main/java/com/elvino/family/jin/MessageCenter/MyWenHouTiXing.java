/*
 * Hosts two fragment pages in a pager that the bottom tabs drive: reminders at index 0 and
 * greetings at index 1. The intent extra "type" picks the starting page and its title. After that,
 * MyOnPageChangeListener keeps the title, the right button label and both tab icons in step with
 * the shown page. The right button reads its own label to choose between opening AddTiXing and
 * SendWenHou, so the labels in buttonText also act as the routing key.
 */
package com.elvino.family.jin.MessageCenter;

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

import com.elvino.Fragment.MyFragmentPagerAdapter;
import com.elvino.family.jin.R;
import com.elvino.view.CustomViewPager;

import java.util.ArrayList;

public class MyWenHouTiXing extends FragmentActivity {
    private CustomViewPager mViewPager;//页卡内容
    private ArrayList<Fragment> mFragmentsList;
    private ImageView mLeftImageView;
    private Button mRightButton;
    private Context mContext;
    public Fragment txFragment, whFragment;
    private LinearLayout mBottomOne, mBottomTwo;
    private ImageView mWhImage, mTxImage;
    private TextView mTitle;
    private int currIndex = 0;
    /**
     * Both arrays are indexed by page position, so they must stay in the same order as
     * mFragmentsList: 0 for reminders, 1 for greetings.
     */
    private String[] titleText = {"提醒", "问候"};
    private String[] buttonText = {"设置", "发布"};
    private String mType = "0", mFamilyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_wehou_tixing);
        initView();
    }

    private void initView() {
        mContext = this;
        // The extra must be "0" or "1": a missing or non-numeric extra makes Integer.valueOf
        // throw, and any other number runs past the end of titleText.
        mType = getIntent().getStringExtra("type");
        mTitle = (TextView) findViewById(R.id.titleText);
        mTitle.setText(titleText[Integer.valueOf(mType)]);
        mLeftImageView = (ImageView) findViewById(R.id.left_title_bar_icon);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.mipmap.back);
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRightButton = (Button) findViewById(R.id.right_title_bar_icon);
        // Starts on the page 0 label; if the intent opens page 1, the setCurrentItem call at the
        // end of initView changes it through onPageSelected.
        mRightButton.setText("设置");
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A label of "设置" means the reminder page is showing, so it opens AddTiXing; the
                // other label, "发布", opens SendWenHou.
                if (mRightButton.getText().equals("设置")) {
                    Intent i = new Intent(mContext, AddTiXing.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(mContext, SendWenHou.class);
                    startActivity(i);
                }

            }
        });
        mBottomOne = (LinearLayout) findViewById(R.id.bottomOne);
        mBottomTwo = (LinearLayout) findViewById(R.id.bottomTwo);
        mTxImage = (ImageView) findViewById(R.id.tab_tx);
        mWhImage = (ImageView) findViewById(R.id.tab_wh);
        mViewPager = (CustomViewPager) findViewById(R.id.vPager);
        mViewPager.setCanScroll(false);
        mBottomOne.setOnClickListener(new MyOnClickListener(0));
        mBottomTwo.setOnClickListener(new MyOnClickListener(1));
        mFragmentsList = new ArrayList<Fragment>();
        txFragment = TiXingFragment.newInstance();
        // newInstance caches one static TiXingFragment, so this sets mPosition on the same object
        // as txFragment. The reminder page then lists received reminders first, even if the cached
        // instance was last left on the sent list.
        TiXingFragment.newInstance().mPosition = 0;
        whFragment = WenHouFragment.newInstance();
        mFragmentsList.add(txFragment);
        mFragmentsList.add(whFragment);
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentsList));
        // The listener is registered before setCurrentItem so that opening on page 1 runs
        // onPageSelected and updates the title, button and icons; for page 0 the defaults set
        // above already match.
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mTxImage.setBackgroundResource(R.mipmap.tj_p);
        mViewPager.setCurrentItem(Integer.valueOf(mType));
    }

    /**
     * 页卡切换监听
     */

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // position indexes titleText and buttonText, so only 0 and 1 are valid; for example,
            // position 1 shows "问候" and the button becomes "发布".
            mTitle.setText(titleText[position]);
            mRightButton.setText(buttonText[position]);
            switch (position) {
                case 0:
                    mTxImage.setBackgroundResource(R.mipmap.tj_p);
                    mWhImage.setBackgroundResource(R.mipmap.wh_o);
                    break;
                case 1:
                    mTxImage.setBackgroundResource(R.mipmap.tj_o);
                    mWhImage.setBackgroundResource(R.mipmap.wh_p);
                    break;
            }

            currIndex = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        /**
         * index is fixed at construction: 0 for mBottomOne and 1 for mBottomTwo. A click moves the
         * pager to that page, which then fires onPageSelected.
         */
        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }

}
