/*
 * Shows the profile menu: it displays the stored garage name and opens the name-editing or photo
 * screen when the matching row is tapped.
 */
package net.velrotia.xmall.ui.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.owner.PhotoActivity;
import net.velrotia.xmall.util.PreferenceUtil;

public class MyInfoActivity extends BaseActivity {
    private RelativeLayout myName, myPhoto;
    private TextView myFactoryName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        initToolbar();
        initUI();
    }

    /**
     * The garage name comes from preferences and shows as empty text when none is stored.
     */
    public void initUI(){
        myName = (RelativeLayout) findViewById(R.id.myName);
        myPhoto = (RelativeLayout) findViewById(R.id.myPhoto);
        myFactoryName = (TextView) findViewById(R.id.myFactoryName);

        myName.setOnClickListener(new MyInfoOnClickListener());
        myPhoto.setOnClickListener(new MyInfoOnClickListener());
        myFactoryName.setText(PreferenceUtil.getInstance(this).get().getString("garageName", ""));
    }

    /**
     * Each row gets its own instance. The switch on view id picks the screen to start, and any
     * other id starts nothing.
     */
    class MyInfoOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.myName:
                    intent = new Intent(MyInfoActivity.this, EditNameActivity.class);
                    startActivity(intent);
                    break;
                case R.id.myPhoto:
                    intent = new Intent(MyInfoActivity.this, PhotoActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }
}
