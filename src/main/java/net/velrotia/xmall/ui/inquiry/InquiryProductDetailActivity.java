/*
 * Shows one inquiry, loaded by the id passed in the intent. initData fetches it, and updateData
 * fills the list header, footer and part adapter; a "bidding" status also shows a button that,
 * once confirmed, sends closeInquiry and reloads. If the record has a voice URL, a worker thread
 * caches that audio file on external storage, measures it, and passes the length text and local
 * path to the main-thread handler, which shows the sound row and links it to an Audio player. A
 * popup from the more button opens home or messages, and its unread dot is refreshed in onResume.
 */
package net.velrotia.xmall.ui.inquiry;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryDetailAdapter;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.message.MessageActivity;
import net.velrotia.xmall.util.TencentMessageNumUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.InquiryDetailVO;

/**
 * 询单详情
 */
public class InquiryProductDetailActivity extends BaseActivity {
    private static final String TAG = InquiryProductDetailActivity.class.getSimpleName();
    private TextView fitVehicleNameText, inquryStatusText, descText, inqurySnText, dateText, fitVehicleShowText, soundTimeText, voiceNoticeText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PopupWindow popupWindow;
    private ListView partListView;
    /**
     * Formats the footer creation time; it is reused on every updateData call.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private ImageButton moreBtn;
    private InquiryDetailAdapter inquiryDetailAdapter;
    private String inquiryId;
    private RelativeLayout loadingLayout, dataLayout, toMessageBtn;
    private LinearLayout btnLayout, soundLayout, toHomeBtn;
    private TextView btnDetailText;
    private View viewHead, viewFoot, viewPop;
    /**
     * The adapter gets this exact list in initUI, so updateData refills it in place instead of
     * replacing it.
     */
    private List<InquiryDetailVO.PartItemVO> partItemVOList;
    /**
     * One player, created in initUI, is shared by Audio for every playback on this screen.
     */
    private MediaPlayer mMediaPlayer;
    private ImageView mediaBtn, noticeImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_product_detail);
        // initUI must come before initData: it reads inquiryId and binds every view that the
        // request callbacks touch.
        initBackBtn();
        initUI();
        initData();
    }

    private void initUI() {
        // If the extra is missing this is null, and String.format then puts the text "null" into
        // both request URLs.
        inquiryId = getIntent().getStringExtra("inquiryId");
        partListView = (ListView) findViewById(R.id.partListView);
        loadingLayout = (RelativeLayout) findViewById(R.id.acLoding);
        btnLayout = (LinearLayout) findViewById(R.id.btnLayout);
        dataLayout = (RelativeLayout) findViewById(R.id.dataLayout);
        btnDetailText = (TextView) findViewById(R.id.btnDetailText);

        // The header and footer are inflated without a parent because the ListView adds them as
        // its own rows.
        viewHead = getLayoutInflater().inflate(R.layout.layout_inqury_product_head, null);
        viewFoot = getLayoutInflater().inflate(R.layout.layout_inqury_product_foot, null);
        inquryStatusText = (TextView) viewHead.findViewById(R.id.inquryStatusText);
        fitVehicleNameText = (TextView) viewHead.findViewById(R.id.fitVehicleNameText);
        fitVehicleShowText = (TextView) viewHead.findViewById(R.id.fitVehicleShowText);
        descText = (TextView) viewFoot.findViewById(R.id.descText);
        inqurySnText = (TextView) viewFoot.findViewById(R.id.inqurySnText);
        dateText = (TextView) viewFoot.findViewById(R.id.dateText);
        voiceNoticeText = (TextView) viewFoot.findViewById(R.id.voiceNoticeText);
        //headView 添加
        partListView.addHeaderView(viewHead);
        partListView.addFooterView(viewFoot);
        partItemVOList = new ArrayList<InquiryDetailVO.PartItemVO>();
        inquiryDetailAdapter = new InquiryDetailAdapter(this, partItemVOList);
        partListView.setAdapter(inquiryDetailAdapter);

        soundLayout = (LinearLayout) findViewById(R.id.soundLayout);
        soundTimeText = (TextView) findViewById(R.id.soundTimeText);
        mediaBtn = (ImageView) findViewById(R.id.mediaBtn);
        mMediaPlayer = new MediaPlayer();

        //下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh repeats the full detail request, and that request's onFinish stops the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        viewPop = getLayoutInflater().inflate(R.layout.layout_product_detail_pop, null);
        toHomeBtn = (LinearLayout) viewPop.findViewById(R.id.toHomeBtn);
        toMessageBtn = (RelativeLayout) viewPop.findViewById(R.id.toMessageBtn);
        noticeImg = (ImageView) viewPop.findViewById(R.id.noticeImg);
        toHomeBtn.setOnClickListener(new PopWinOnclick());
        toMessageBtn.setOnClickListener(new PopWinOnclick());
        // The popup is sized to its content, and a background drawable together with
        // outside-touchable lets a tap outside close it.
        popupWindow = new PopupWindow(viewPop, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        moreBtn = (ImageButton) findViewById(R.id.moreBtn);
        // One PopWinOnclick class serves the more button and both popup entries, and it tells them
        // apart by view id.
        moreBtn.setOnClickListener(new PopWinOnclick());
    }

    @Override
    public void onResume() {
        // The unread dot is recomputed every time the screen returns to the foreground, for
        // example after coming back from messages.
        updateUnreadLabel();
        super.onResume();
    }

    /**
     * 刷新消息
     */
    private void updateUnreadLabel() {
        // If the count lookup throws, the trace is printed and the dot keeps its previous
        // visibility.
        try {
            int count = TencentMessageNumUtil.getAllMessageNum();
            updateUnreadLabel(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUnreadLabel(int count) {
        // Any positive count shows the dot. Zero or a negative count hides it with INVISIBLE,
        // which keeps its space in the layout.
        if (count > 0) {
            noticeImg.setVisibility(View.VISIBLE);
        } else {
            noticeImg.setVisibility(View.INVISIBLE);
        }
    }

    class PopWinOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.moreBtn:
                    // The more button toggles the popup, which opens under the button with no
                    // offset.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAsDropDown(moreBtn, 0, 0);
                    }
                    break;
                case R.id.toHomeBtn:
                    Intent intent = new Intent(InquiryProductDetailActivity.this, MainActivity.class);
                    // This sends MainActivity the extra "cart" with value 101, then finishes this
                    // screen so Back does not come back to it.
                    intent.putExtra("cart", 101);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.toMessageBtn:
                    // The dot is hidden right away; onResume recalculates it when the user
                    // returns.
                    noticeImg.setVisibility(View.INVISIBLE);
                    Intent intent1 = new Intent(InquiryProductDetailActivity.this, MessageActivity.class);
                    intent1.putExtra("status", ConstUtil.hxStatus);
                    startActivity(intent1);
                    break;
            }
        }
    }

    private void initData() {
        // The inquiry id goes into the path through the positional %1$s placeholder.
        String url = String.format("https://www.shop-api.example/api/enquiry/forGarage/%1$s.jhtml", inquiryId);
        new RestRequest.Builder().url(url)
                .method(1)
                .clazz(InquiryDetailVO.class)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<InquiryDetailVO>() {
            @Override
            public void onStart() {
                // While the request runs, the content is hidden and the loading view is shown.
                dataLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(InquiryDetailVO model) {
                // A response that parses but has its success flag false shows the server's message
                // and leaves the current content as it is.
                if (model.isSuccess()) {
                    updateData(model.getData());
                } else {
                    Toast.makeText(InquiryProductDetailActivity.this, model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(InquiryProductDetailActivity.this, R.string.net_error_notice_e, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                // The data view is restored only if the loading view is still up, and the
                // pull-to-refresh spinner is stopped if it is running.
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    dataLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void updateData(final InquiryDetailVO.InquiryDetailDataVO data) {
        fitVehicleNameText.setText(data.getVehicleName());
        // The status must not be null here, because equals is called on it.
        if (data.getStatus().equals("bidding")) {
            btnLayout.setVisibility(View.VISIBLE);
            inquryStatusText.setTextColor(getResources().getColor(R.color.waitStatus));
            btnDetailText.setText("终止询货");
            // Ending the inquiry needs a confirm dialog. The positive button sends closeInquiry,
            // and the negative one only closes the dialog.
            btnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(InquiryProductDetailActivity.this);
                    builder.setMessage("确定要终止询货吗？");
                    builder.setPositiveButton("确定终止", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closeInquiry();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("我点错了", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        } else {
            btnLayout.setVisibility(View.GONE);
            inquryStatusText.setTextColor(getResources().getColor(R.color.cor6));
        }
        inquryStatusText.setText(data.getStatusText());
        // A null or empty description shows the placeholder text instead of a blank line.
        if (!TextUtils.isEmpty(data.getDescription())) {
            descText.setText(data.getDescription());
        } else {
            descText.setText("无");
        }
        inqurySnText.setText(data.getSn());
        // createDate is read as milliseconds since the epoch: 0 formats as 1970-01-01 00:00:00
        // UTC, shown in the device time zone.
        dateText.setText(format.format(new Date(data.getCreateDate())));
        fitVehicleShowText.setText("询货车型");
        // clear followed by addAll keeps the list the adapter holds; a null item list would throw
        // in addAll.
        partItemVOList.clear();
        partItemVOList.addAll(data.getItems());
        // The VIN image is set before notifyDataSetChanged, so the redraw already uses it.
        inquiryDetailAdapter.setVinImgStr(data.getVinImage());
        inquiryDetailAdapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(data.getVoice())) {
            voiceNoticeText.setVisibility(View.GONE);
            // Downloading and creating a MediaPlayer both block, so they run off the main thread,
            // and results reach the views only through handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The cache file name is the MD5-based name of the voice URL. Audio.play
                        // uses the same generator, so both find the same file.
                        FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
                        String fileName = fileNameGenerator.generate(data.getVoice());
                        String audioPath = getFileAudio(data.getVoice(), fileName);
                        String audioTimeText = getAudioTime(audioPath);
                        // Message 1 carries the length text and message 2 the local path. They are
                        // handled in send order, so the row is shown before its tap is linked to
                        // playback. Any exception skips both messages.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = audioTimeText;
                        handler.sendMessage(msg);
                        Message msg1 = new Message();
                        msg1.what = 2;
                        msg1.obj = audioPath;
                        handler.sendMessage(msg1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            voiceNoticeText.setVisibility(View.VISIBLE);
            voiceNoticeText.setText("无");
        }

        // Until message 2 arrives, tapping the sound row only shows a "downloading" toast; the
        // handler then replaces this listener.
        soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(InquiryProductDetailActivity.this, "正在下载语音文件", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Built without an explicit Looper, this handler is tied to the thread that creates the
     * activity, so its messages run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    soundTimeText.setText((String) msg.obj);
                    soundLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // The Audio object is created once per loaded voice and plays the local path
                    // through the shared mMediaPlayer.
                    final Audio audio = new Audio(mediaBtn, (String) msg.obj, true);
                    soundLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            audio.play();
                        }
                    });
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Rounds the duration to whole seconds, half up, with a minimum of 1. For example, 800 ms
     * gives 1", 2400 ms gives 2", 2500 ms gives 3" and 3000 ms gives 3". MediaPlayer.create
     * returns null if it cannot open the file, which makes getDuration throw.
     */
    private String getAudioTime(String pathStr) {
        MediaPlayer mp = MediaPlayer.create(this, Uri.parse(pathStr));
        long time = mp.getDuration();
        String timeStr;
        if (time < 1000) {
            timeStr = "1\"";
        } else {
            if (time % 1000 == 0) {
                timeStr = String.valueOf(time / 1000) + "\"";
            } else if (time % 1000 >= 500) {
                timeStr = (time / 1000 + 1) + "\"";
            } else {
                timeStr = time / 1000 + "\"";
            }
        }
        getResources().getString(R.string.record_time);

        // This temporary player is released at once; the shared mMediaPlayer is not affected.
        mp.release();
        return String.format(timeStr);
    }
    /**
     * Files are cached under velrotia/audio on external storage. If the file is already there, the
     * network is skipped and its path is returned.
     */
    public String getFileAudio(String audioUrl, String fileName) throws Exception {
        //如果文件存在，就不额外下载
        File file = new File(Environment.getExternalStorageDirectory(), "velrotia/audio/" + fileName);
        if (!file.exists()) {
            //语音文件夹
            File imgFile = new File(Environment.getExternalStorageDirectory(), "velrotia/audio/");
            // mkdirs creates any missing parent folders before the file is written.
            if (!imgFile.exists()) {
                imgFile.mkdirs();
            }
            //网络获取语音文件
            URL url = new URL(audioUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set, at 5000 ms; reading uses the connection's default.
            conn.setConnectTimeout(5 * 1000);
            conn.getContentLength();
            //获得文件输入流
            InputStream ins = conn.getInputStream();

            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(ins);
            byte[] buffer = new byte[1024];
            int l;
            try {
                // Copies the response in 1024-byte chunks until read returns -1.
                while ((l = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, l);
                }
            } catch (Exception e) {
                // After a failed read or write, the partial file is deleted, so the exists check
                // above will not reuse a truncated file next time.
                fos.close();
                file.delete();
                throw e;
            }
            fos.close();
            bis.close();
            ins.close();
        }
        return file.getPath();
    }

    /**
     * Controls playback for one voice row: mAudioIV shows the animated icon, and mAudioPath is the
     * source given to the shared player.
     */
    protected class Audio {
        private ImageView mAudioIV;
        private String mAudioPath;
        private boolean mOthers;
        private boolean isFrist = true;

        protected Audio(ImageView aChatAudioIV, String aAudioPath, boolean aOthers) {
            mAudioIV = aChatAudioIV;
            mAudioPath = aAudioPath;
            mOthers = aOthers;
        }

        private void play() {
            if (TextUtils.isEmpty(mAudioPath)) {
                return;
            }
            // On the first play only, an http path is replaced by its cached file if that file
            // exists; otherwise the URL stays as the data source.
            if (isFrist) {
                if (mAudioPath.startsWith("http")) {
                    FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator();
                    String fileName = mFileNameGenerator.generate(mAudioPath);
                    File file = new File(Environment.getExternalStorageDirectory(), "velrotia/audio/" + fileName);
                    if (file.exists()) {
                        mAudioPath = file.getPath();
                    }
                }
                isFrist = false;
            }


            try {
                // Tapping while sound is playing stops it and resets the icon. Otherwise the icon
                // starts animating and playback starts from the beginning.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    ((AnimationDrawable) mAudioIV.getDrawable()).stop();
                    mAudioIV.setImageResource(R.drawable.img_play_audio_3);
                } else {
                    mAudioIV.setImageResource(R.drawable.btn_play_audio_animation);
                    ((AnimationDrawable) mAudioIV.getDrawable()).start();

                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            ((AnimationDrawable) mAudioIV.getDrawable()).stop();
                            mAudioIV.setImageResource(R.drawable.img_play_audio_3);
                        }
                    });
                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            ((AnimationDrawable) mAudioIV.getDrawable()).stop();
                            mAudioIV.setImageResource(R.drawable.img_play_audio_3);
                            // Returning false makes MediaPlayer also call the completion listener
                            // after this error handler.
                            return false;
                        }
                    });
                    // reset returns the player to the idle state, the only state in which
                    // setDataSource is allowed, including after an earlier stop or completion.
                    mMediaPlayer.reset();

                    mMediaPlayer.setDataSource(mAudioPath);
                    // prepare is synchronous, so a remote source blocks the main thread until it
                    // is ready.
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void closeInquiry() {
        // The URL is built the same way as in initData. The single "map" entry is the whole
        // request body.
        String url = String.format("https://www.shop-api.example/api/enquiry/%1$s/close.jhtml", inquiryId);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("map", "map");
        new RestRequest.Builder().url(url)
                .method(2)
                .clazz(BaseVO.class)
                .params(param)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dataLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(BaseVO model) {
                // On success the detail is fetched again, so the new status and the hidden end
                // button come from the server.
                if (model.isSuccess()) {
                    initData();
                } else {
                    Toast.makeText(InquiryProductDetailActivity.this, model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(InquiryProductDetailActivity.this, R.string.net_error_notice_e, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                // Unlike initData, this onFinish does not touch the pull-to-refresh spinner.
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    dataLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });

    }
}
