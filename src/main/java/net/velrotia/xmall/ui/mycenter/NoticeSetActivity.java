/*
 * Notification settings screen with three toggles (notifications, sound, vibration) stored through
 * PreferenceUtil. onCreate reads each stored value and shows it without writing it back. After
 * that, a tap on a row or on its toggle updates the display and saves the new value. Turning
 * notifications off hides the sound and vibration rows, and turning them on shows those rows
 * again.
 */
package net.velrotia.xmall.ui.mycenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;

public class NoticeSetActivity extends BaseActivity{


        private ToggleButton mNotice;
        private ToggleButton mSound;
        private ToggleButton mVibrate;
        private ImageButton backBtn;

        private RelativeLayout noticeLayout;
        private RelativeLayout soundLayout;
        private RelativeLayout vibrateLayout;

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_notice_set);
            backBtn = (ImageButton) findViewById(R.id.backBtn);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            initView();

            // Passing false shows the stored values without saving them again.
            if (PreferenceUtil.getInstance(this).getSettingMsgNotification()) {
                noticeCheck(true, false);
            } else {
                noticeCheck(false, false);
            }

            if (PreferenceUtil.getInstance(this).getSettingMsgSound()) {
                soundCheck(true,false);
            }else {
                soundCheck(false, false);
            }

            if(PreferenceUtil.getInstance(this).getSettingMsgVibrate()){
                vibrateCheck(true,false);
            }else{
                vibrateCheck(false, false);
            }

            // Six views share one listener type, which handles each tap according to the view's
            // id.
            mNotice.setOnClickListener(new NoticeSetOnClickListener());
            noticeLayout.setOnClickListener(new NoticeSetOnClickListener());
            vibrateLayout.setOnClickListener(new NoticeSetOnClickListener());
            mVibrate.setOnClickListener(new NoticeSetOnClickListener());
            soundLayout.setOnClickListener(new NoticeSetOnClickListener());
            mSound.setOnClickListener(new NoticeSetOnClickListener());
        }

        private void initView() {
            mNotice = (ToggleButton) findViewById(R.id.tb_notification);
            mSound = (ToggleButton) findViewById(R.id.tb_sound);
            mVibrate = (ToggleButton) findViewById(R.id.tb_vibrate);

            noticeLayout = (RelativeLayout) findViewById(R.id.rl_switch_notification);
            soundLayout = (RelativeLayout)findViewById(R.id.rl_switch_sound);
            vibrateLayout = (RelativeLayout)findViewById(R.id.rl_switch_vibrate);
        }

        /**
         * @param on 是否开启
         * @param isCheckSettingWithDB 是否需要保存设置
         */
        private void noticeCheck(boolean on, boolean isCheckSettingWithDB) {
            // Whether the sound and vibration rows are visible follows the notification switch
            // alone; their own stored values are left as they are.
            if (on) {
                mNotice.setChecked(true);
                soundLayout.setVisibility(View.VISIBLE);
                vibrateLayout.setVisibility(View.VISIBLE);
            } else {
                mNotice.setChecked(false);
                soundLayout.setVisibility(View.GONE);
                vibrateLayout.setVisibility(View.GONE);
            }
            if (isCheckSettingWithDB) {
                PreferenceUtil.getInstance(this).setSettingMsgNotification(on);
            }
        }

        /**
         * Same pattern for sound: set the toggle, and save only when the second argument is true.
         */
        private void soundCheck(boolean on,boolean isCheckSettingWithDB){
            if(!on){
                mSound.setChecked(false);
            } else {
                mSound.setChecked(true);
            }
            if (isCheckSettingWithDB) {
                PreferenceUtil.getInstance(this).setSettingMsgSound(on);
            }
        }

        /**
         * Same pattern for vibration as for sound.
         */
        private void vibrateCheck(boolean on,boolean isCheckSettingWithDB){
            if(!on){
                mVibrate.setChecked(false);
            } else {
                mVibrate.setChecked(true);
            }
            if (isCheckSettingWithDB) {
                PreferenceUtil.getInstance(this).setSettingMsgVibrate(on);
            }
        }

        class NoticeSetOnClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch(id){
                    case R.id.rl_switch_notification:
                        // A row tap does not change the toggle, so the new value is the opposite
                        // of its current state.
                        noticeCheck(!mNotice.isChecked(), true);
                        break;
                    case R.id.rl_switch_vibrate:
                        vibrateCheck(!mVibrate.isChecked(), true);
                        break;
                    case R.id.rl_switch_sound:
                        soundCheck(!mSound.isChecked(), true);
                        break;

                    // A ToggleButton has already flipped itself before onClick runs, so isChecked
                    // is already the new value and is saved without negating it.
                    case R.id.tb_vibrate:
                        vibrateCheck(mVibrate.isChecked(), true);
                        break;
                    case R.id.tb_notification:
                        noticeCheck(mNotice.isChecked(), true);
                        break;

                    case R.id.tb_sound:
                        soundCheck(mSound.isChecked(), true);
                        break;

                    default:
                        break;
                }
            }
        }
    }
