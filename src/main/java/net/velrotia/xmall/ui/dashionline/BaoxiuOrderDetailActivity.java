/*
 * Shows one repair order: vehicle fields, up to five photos, an audio note and a video. The order
 * comes either as a serialized "item" extra or is fetched by the "orderId" extra; both paths end
 * in initData2View, which fills the text views and starts photo, audio and video setup. The audio
 * file is downloaded into the cache area so its duration can be shown. Tapping it plays or stops
 * it through one lazily created MediaPlayer, which onDestroy releases. The video thumbnail is
 * built on a worker thread and posted back to the UI; tapping it hands the URL to an external
 * player, and the resend button opens CreateBaoxiuOrderActivity with the current order.
 */
package net.velrotia.xmall.ui.dashionline;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.velrotia.http.RestCallback;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.vo.BaoxiuOrderDetailVO;
import net.velrotia.xmall.vo.BaoxiuOrderVO;

public class BaoxiuOrderDetailActivity extends BaseNetActivity {
    /**
     * Read only when no "item" extra was passed; 0 means no id was given and nothing is loaded.
     */
    long orderId;
    @Bind(R.id.tv_vin)
    TextView tvVin;
    @Bind(R.id.tv_chexing)
    TextView tvChexing;
    @Bind(R.id.tv_fadongjihao)
    TextView tvFadongjihao;
    @Bind(R.id.tv_pailiang)
    TextView tvPailiang;
    @Bind(R.id.tv_birthday)
    TextView tvBirthday;
    @Bind(R.id.tv_miles)
    TextView tvMiles;
    @Bind(R.id.tv_reward_amount)
    TextView tvRewardAmount;
    @Bind(R.id.tv_biansuxiang_type)
    TextView tvBiansuxiangType;
    @Bind(R.id.tv_yinan_problem)
    TextView tvYinanProblem;
    @Bind(R.id.tv_guzhang_desc)
    TextView tvGuzhangDesc;
    @Bind(R.id.pic1)
    ImageView pic1;
    @Bind(R.id.pic2)
    ImageView pic2;
    @Bind(R.id.pic3)
    ImageView pic3;
    @Bind(R.id.pic4)
    ImageView pic4;
    @Bind(R.id.pic5)
    ImageView pic5;
    @Bind(R.id.layout_imgs)
    LinearLayout layoutImgs;
    @Bind(R.id.btn_resend)
    TextView btnResend;
    @Bind(R.id.tv_weixiu_history)
    TextView tvWeixiuHistory;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.recordedAudioTimeTV)
    TextView recordedAudioTimeTV;
    @Bind(R.id.audioPlayAnimationIV)
    ImageView audioPlayAnimationIV;
    @Bind(R.id.audioRecordLL)
    LinearLayout audioRecordLL;
    @Bind(R.id.showedAudioLL)
    LinearLayout showedAudioLL;
    @Bind(R.id.videoView)
    ImageView videoView;

    @Bind(R.id.img_play)
    View iconPlay;

    /**
     * Set either from the "item" extra or from the loaded response; the resend button passes it on
     * as-is, so it is null until one of those has happened.
     */
    BaoxiuOrderVO.DataBean baoxiuOrder;
    /**
     * Local path of the downloaded audio; while it is empty, playOrStopAudio does nothing.
     */
    private String audioPath;
    private MediaPlayer mediaPlayer;

    /**
     * Photo URLs in view order; each photo view's tag is its index in this list, and that index
     * tells the image viewer where to start.
     */
    ArrayList<CharSequence> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxiu_order_detail);
        ButterKnife.bind(this);

        // A passed order takes precedence over an id, and no request is made in that case.
        Serializable item = getIntent().getSerializableExtra("item");
        if (item != null) {
            baoxiuOrder = (BaoxiuOrderVO.DataBean) item;
            initData2View(baoxiuOrder);
        } else {
            orderId = getIntent().getLongExtra("orderId", 0);
            if (orderId != 0) {
                loadData();
            }
        }

        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UI.startActivity(CreateBaoxiuOrderActivity.class, "data", baoxiuOrder);
            }
        });
    }


    void loadData() {
        // The long id fills the %d slot, e.g. orderId 42 gives a path ending in
        // "/repairOrder/42.jhtml".
        String url = String.format("https://www.shop.example/api/repairOrder/%d.jhtml", orderId);
        // The progress dialog is shown in onStart and removed in onFinish, so it is dismissed on
        // success and on failure alike.
        request(url, null, 1, BaoxiuOrderDetailVO.class, new RestCallback<BaoxiuOrderDetailVO>() {
            @Override
            public void onStart() {
                showProgress("加载中...");
            }

            @Override
            public void onSuccess(BaoxiuOrderDetailVO baoxiuOrderDetailVO) {
                if (baoxiuOrderDetailVO.isSuccess()) {
                    // Replacing the field means the resend button sends the freshly loaded order.
                    baoxiuOrder = baoxiuOrderDetailVO.getData();
                    initData2View(baoxiuOrder);
                } else {
                    showToast(baoxiuOrderDetailVO.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast(e.getMessage());
            }

            @Override
            public void onFinish(Object... params) {
                stopProgress();
            }
        });
    }

    private void initData2View(BaoxiuOrderVO.DataBean data) {
        // VIN and reward fall back to placeholder text when empty; the other fields are shown
        // exactly as received.
        tvVin.setText(TextUtils.isEmpty(data.getVin()) ? "暂无" : data.getVin());
        String carTypeCfg = data.getVehicleMakeName() + " " + data.getVehicleModelName() + " " + data.getVehicleSubmodelName();
        tvChexing.setText(carTypeCfg);
        tvFadongjihao.setText(data.getEngine());
        tvPailiang.setText(data.getEngineCapacity());
        tvBirthday.setText(data.getProductionDate());
        // The mileage value is followed by a distance unit suffix, e.g. "12000" is shown as 12000
        // plus that unit.
        tvMiles.setText(String.format("%s公里", data.getMileagesh()));
        tvRewardAmount.setText(TextUtils.isEmpty(data.getRewardTypeValue()) ? "无" : data.getRewardTypeValue());
        tvBiansuxiangType.setText(data.getTransmission());
        tvYinanProblem.setText(data.getDifficultRequest());
        tvGuzhangDesc.setText(data.getRemark());
        tvWeixiuHistory.setText(data.getRepairHistory());

        setImages(data.getPhotos());
        setVoice(data.getAudios());
        setVideo(data.getVideos());
    }

    private void setImages(String photos) {
        if (photos == null) {
            return;
        }
        // Example: "a.jpg,b.jpg" yields two URLs, so pic1 and pic2 load them with tags 0 and 1,
        // and pic3 to pic5 are hidden. Any URLs after the fifth are ignored.
        String[] urls = photos.split(",");
        ImageView[] imageViews = {pic1, pic2, pic3, pic4, pic5};
        for (int i = 0; i < 5; i++) {
            if (i < urls.length) {
                ImageLoader.getInstance().displayImage(urls[i], imageViews[i]);
                // mImageClickListener reads this index back to open the viewer at the tapped
                // photo.
                imageViews[i].setTag(i);
                imageUrls.add(urls[i]);
                imageViews[i].setOnClickListener(mImageClickListener);

            } else {
                imageViews[i].setVisibility(View.GONE);
            }
        }
    }

    private void setVoice(String audios) {
        if (TextUtils.isEmpty(audios)) {
            showedAudioLL.setVisibility(View.GONE);
            return;
        }
        // Uses the external cache directory when available and the internal cache otherwise.
        File cacheFile = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The current millisecond time is appended to the cache directory path, so each call gets
        // a new file name.
        audioPath = cacheFile.getAbsolutePath() + "_" + System.currentTimeMillis();

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(audios, audioPath, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // This short-lived player only reads the duration and is released at once; it is
                // separate from the playback field mediaPlayer.
                MediaPlayer mediaPlayer = MediaPlayer.create(BaoxiuOrderDetailActivity.this, Uri.fromFile(new File(audioPath)));
                if (mediaPlayer != null) {
                    // Example: a duration of 4700 ms gives 4.7 seconds, which truncates to 4 and
                    // is shown as 4".
                    float seconds = (float) mediaPlayer.getDuration() / 1000;
                    int durationTime = (int) seconds;
                    recordedAudioTimeTV.setText(durationTime < 0 ? "" : String.format("%d\"", durationTime));
                    mediaPlayer.release();
                }
            }

            // A failed download shows no message and leaves the duration text unchanged.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

        // The tap handler is attached right away, before the download has finished.
        audioRecordLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playOrStopAudio();
            }
        });

    }

    private void playOrStopAudio() {
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }

        // Created on first tap and reused for every later play.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // A tap during playback stops the sound and puts back the static icon instead of
        // restarting.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).stop();
            audioPlayAnimationIV.setImageResource(R.drawable.img_play_audio_3);
            return;
        }

        try {
            audioPlayAnimationIV.setImageResource(R.drawable.btn_play_audio_animation);
            ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).start();
            // reset returns the player to its idle state so setDataSource can be called again
            // after an earlier play or stop.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioPath);
            // prepare runs synchronously on the UI thread and reads the local file; an IOException
            // from it or from setDataSource is caught below.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).stop();
                    audioPlayAnimationIV.setImageResource(R.drawable.img_play_audio_3);
                    Logger.i("录音播放完毕");
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    ((AnimationDrawable) audioPlayAnimationIV.getDrawable()).stop();
                    audioPlayAnimationIV.setImageResource(R.drawable.img_play_audio_3);
                    Logger.i("录音播放错误");
                    // Returning true marks the error handled, so the completion listener does not
                    // also run on the static icon set here.
                    return true;
                }
            });

            Logger.i("开始播放录音");

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released and the field set to null so that no further calls reach the
        // released instance.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setVideo(final String videos) {
        if (TextUtils.isEmpty(videos)) {
            videoView.setVisibility(View.GONE);
            iconPlay.setVisibility(View.GONE);
            return;
        }
        videoView.setVisibility(View.VISIBLE);
        iconPlay.setVisibility(View.VISIBLE);
        // Extracting a frame from a video URL blocks, so it runs on a worker thread; the bitmap,
        // which may be null, is handed to the UI thread via runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap thumbnail = createVideoThumbnail(videos, 640, 480);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoView.setImageBitmap(thumbnail);
                    }
                });
            }
        }).start();
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(videos);
                intent.setDataAndType(uri, "video/*");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast("未找到播放设备");
                }
            }
        });
    }

    private View.OnClickListener mImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the Integer index set in setImages.
            int currentChoice = (Integer) view.getTag();
            UI.showImages(imageUrls, currentChoice);
        }
    };

    /**
     * Grabs a frame from the video and scales it to width by height; any RuntimeException from the
     * retriever yields null. The retriever is released in finally, and OPTIONS_RECYCLE_INPUT
     * recycles the full-size frame once the thumbnail is made.
     */
    private Bitmap createVideoThumbnail(String url, int width, int height) {  // 获取视频缩略图
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // On API 14 and later, the overload taking a headers map, here empty, is used so a
            // network URL can serve as the source.
            if (Build.VERSION.SDK_INT >= 14)
                retriever.setDataSource(url, new HashMap<String, String>());
            else
                retriever.setDataSource(url);
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {

            }
        }
        if (bitmap == null) return null;
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }


}
