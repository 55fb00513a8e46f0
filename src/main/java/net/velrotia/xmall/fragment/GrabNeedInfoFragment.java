/*
 * Shows the details of a grab's need, with an optional image grid that opens a pager and an
 * optional voice clip with play and pause. setGrab fills the text views and, when there is sound,
 * calls initPlay. InitPlay builds and prepares a PlayHelper on a background thread and stores it
 * in the fragment only if the fragment has not been destroyed in the meantime. PlayHelper wraps a
 * MediaPlayer and reports state changes by posting what-codes to the fragment's handler, which
 * swaps the button icon and animation through the PlayCallBack methods. Taps on the sound layout
 * go to playOrPause, and taps on the open layout toggle the detail content.
 */
package net.velrotia.xmall.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.NeedInfoImageAdapter;
import net.velrotia.xmall.bean.Grab;
import net.velrotia.xmall.service.PlayCallBack;
import net.velrotia.xmall.ui.ImagePagerActivity;

public class GrabNeedInfoFragment extends AbsGrabFragment implements View.OnClickListener,PlayCallBack {

    private View openLayout;

    private ImageView showNeedInfoImage;

    private TextView showNeedInfoText;

    private View contentLayout;

    private View soundLayout;

    private TextView serviceValText;

    private TextView serviceValTime;

    private TextView posValText;

    private TextView desInfoValText;

    private GridView imageGridView;

    private AnimationDrawable soundAnim;

    private TextView soundTimeText;

    private ImageView mediaBtn;

    /**
     * Stays null until InitPlay finishes, so taps on the sound layout before then do nothing.
     */
    PlayHelper playHelper= null;

    /**
     * Set in onDestroy and read in InitPlay.onPostExecute, so a helper that finishes preparing
     * after the fragment is gone gets released.
     */
    private boolean destroyed=false;

    /**
     * Message codes that PlayHelper posts to handler. PLAY_ERROR and PLAY_PREPARED carry a String
     * in obj.
     */
    public static final int PLAY_COMPLETE=2000;
    public static final int PLAY_PAUSE=2001;
    public static final int PLAY=2002;
    public static final int PLAY_ERROR=2003;
    public static final int PLAY_PREPARED=2004;

        /**
         * The handler is bound to the looper of the thread that constructs the fragment, so
         * messages posted from the background prepare or from player callbacks run these UI
         * updates on that thread.
         */
        private Handler handler= new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case PLAY_COMPLETE:
                        onPlayComplete();
                        break;
                    case PLAY_PAUSE:
                        onPauseSound();
                        break;
                    case PLAY:
                        onPlay();
                        break;
                    case PLAY_ERROR:
                        onPlayError((String)msg.obj);
                        break;
                    case PLAY_PREPARED:
                        onPrepared((String)msg.obj);
                        break;
                }
            }
        };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grab_need_info,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The sound animation is loaded once per view and is swapped into mediaBtn while playing.
        soundAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.sound_play);


        openLayout=view.findViewById(R.id.openLayout);
        soundLayout=view.findViewById(R.id.soundLayout);

        showNeedInfoImage = (ImageView) view.findViewById(R.id.showNeedInfoImage);
        showNeedInfoText= (TextView) view.findViewById(R.id.showNeedInfoText);
        contentLayout=view.findViewById(R.id.contentLayout);
        serviceValText=(TextView)view.findViewById(R.id.serviceValText);
        serviceValTime= (TextView) view.findViewById(R.id.serviceValTime);
        posValText= (TextView) view.findViewById(R.id.posValText);
        desInfoValText= (TextView) view.findViewById(R.id.desInfoValText);
        soundTimeText= (TextView) view.findViewById(R.id.soundTimeText);
        mediaBtn= (ImageView) view.findViewById(R.id.mediaBtn);
        imageGridView= (GridView) view.findViewById(R.id.imageGridView);

        openLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);

        // setGrab needs the views bound above. It also starts loading the voice clip when one is
        // present.
        setGrab();
    }

    @Override
    public void onDestroy() {
        // Set before releasing, so an InitPlay still pending sees the flag and releases its own
        // helper.
        destroyed=true;
        if(playHelper!=null){
            playHelper.release();
        }
        super.onDestroy();
    }

    public static GrabNeedInfoFragment newInstance(Grab grab){
        GrabNeedInfoFragment grabNeedInfoFragment= new GrabNeedInfoFragment();
        addParams(grabNeedInfoFragment, grab);
        return grabNeedInfoFragment;
    }

    /**
     * Requires a non-null grab and bound views. Each call made while the grab has sound starts a
     * new background prepare through initPlay.
     */
    public void setGrab(){
        serviceValText.setText(grab.getServiceMode());
        serviceValTime.setText(grab.getServiceTime());
        posValText.setText(grab.getPosAddr());
        desInfoValText.setText(grab.getDesInfo());

        if(grab.isSound()){
            soundLayout.setVisibility(View.VISIBLE);
            initPlay();
        }else{
            soundLayout.setVisibility(View.GONE);
        }

        if(grab.isImage()){
            final List<Grab.NeedFile> imageList=grab.getImageFiles();


            NeedInfoImageAdapter imageAdapter= new NeedInfoImageAdapter(imageList, getActivity());
            imageGridView.setAdapter(imageAdapter);
            imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Image URLs are collected at click time from the list captured when the
                    // adapter was built. The tapped position tells the pager which image to open
                    // first.
                    ArrayList<CharSequence> imageTmpList= new ArrayList<>();
                    for(Grab.NeedFile needFile:imageList){
                        imageTmpList.add(needFile.getUrl());
                    }
                    Intent intent=new Intent(getActivity(),ImagePagerActivity.class);
                    intent.putExtra("position",position);
                    intent.putCharSequenceArrayListExtra("imgList",imageTmpList);
                    getActivity().startActivity(intent);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.soundLayout:
                // When the helper is in error, its message is shown and the player is not touched.
                // The same check is made again after playOrPause returns.
                if(playHelper!=null){
                    if(playHelper.isError){
                        Toast.makeText(getActivity(), playHelper.msg, Toast.LENGTH_LONG).show();
                        return;
                    }
                    playHelper.playOrPause();
                    if(playHelper.isError){
                        Toast.makeText(getActivity(),playHelper.msg,Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.openLayout:
                // Any visibility other than GONE counts as open, so a tap then closes the content
                // and swaps the icon and tip text back.
                if(contentLayout.getVisibility()==View.GONE){
                    showNeedInfoImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_close_grab));
                    contentLayout.setVisibility(View.VISIBLE);
                    showNeedInfoText.setText(getActivity().getResources().getText(R.string.closeGrabTipText));
                }else{
                    showNeedInfoImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_open_grab));
                    contentLayout.setVisibility(View.GONE);
                    showNeedInfoText.setText(getActivity().getResources().getText(R.string.openGrabTipText));
                }
                break;
        }
    }

    private void initPlay(){
        // Uses only the first sound file, which means the sound list must not be empty.
        Grab.NeedFile needFile= grab.getSoundFiles().get(0);
        // Preparing the player can block, so it runs in an AsyncTask instead of on the UI thread.
        new InitPlay().execute(needFile.getUrl());
    }

    @Override
    public void onPrepared(String msg) {
        soundTimeText.setText(msg);
    }

    /**
     * Shows the message only when the error did not happen during playback.
     */
    @Override
    public void onError(boolean isPlay,String msg) {
        if(!isPlay){
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Shows the error text when there is one, then resets the button exactly as a finished
     * playback would.
     */
    private void onPlayError(String msg){
        if(msg!=null){
            Toast.makeText(context, msg,Toast.LENGTH_LONG).show();
        }
        onPlayComplete();
    }

    @Override
    public void onPlay() {
        mediaBtn.setImageDrawable(soundAnim);
        soundAnim.start();
    }

    @Override
    public void onPlayComplete() {
        soundAnim.stop();
        mediaBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_sound));
    }

    @Override
    public void onPauseSound() {
        soundAnim.stop();
        mediaBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_sound));
    }

    /**
     * Builds and prepares the helper on a background thread, then hands it to the fragment in
     * onPostExecute on the UI thread.
     */
    class InitPlay extends AsyncTask<String,String,PlayHelper>{

        @Override
        protected PlayHelper doInBackground(String... params) {
            PlayHelper playHelper=new PlayHelper(params[0],GrabNeedInfoFragment.this);
            playHelper.prepare();
            return playHelper;
        }

        @Override
        protected void onPostExecute(PlayHelper playHelper) {
            // The fragment was destroyed during preparation, and onDestroy could not reach this
            // helper, so it is released here.
            if(destroyed){
                playHelper.release();
                return;
            }
            GrabNeedInfoFragment.this.playHelper=playHelper;
        }
    }

    /**
     * isPlay, isPause and isPlayComplete decide which branch playOrPause takes. isError blocks all
     * playback, and msg holds the last error text. All state changes reach the fragment only as
     * handler messages.
     */
    class PlayHelper implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnInfoListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnSeekCompleteListener {
        private boolean isError=false;
        private boolean isReady= false;
        private boolean isPlay= false;
        private boolean isPause= false;
        private boolean isPlayComplete= false;

        private String msg=null;

        private MediaPlayer player;
        private PlayCallBack callBack=null;

        public PlayHelper(String url,PlayCallBack callBack){
            this.callBack=callBack;
            player= new MediaPlayer();
            player.setLooping(false);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnInfoListener(this);
            player.setOnSeekCompleteListener(this);
            player.setOnErrorListener(this);

            // If the URL cannot be set as the data source, the helper is marked in error. After
            // that, prepare and playOrPause return msg without using the player.
            try {
                player.setDataSource(getActivity(), Uri.parse(url));
            } catch (Exception e) {
                e.printStackTrace();
                isError=true;
                msg="找不到语音文件，无法播放！";
                sendMessage(PLAY_ERROR,msg);
            }
        }

        /**
         * obj is attached only when it is non-null. Posting through handler moves the callback
         * work onto the handler's thread.
         */
        private void sendMessage(int what,Object obj){
            Message message = handler.obtainMessage(what);
            if(obj!=null){
                message.obj=obj;
            }
            handler.sendMessage(message);
        }

        public String getTime(){
            if(isError){
                return msg;
            }
            // Converts the duration from milliseconds to seconds, rounded up; for example, 2300 ms
            // gives 3.
            int second=(int)Math.ceil(player.getDuration()/1000D);
            return new StringBuffer().append(second).append("\'\'").append("秒").toString();
        }
        /**
         * Runs a synchronous prepare and returns msg, which stays null unless an error has been
         * recorded. An IllegalStateException leaves isError unchanged.
         */
        public String prepare(){
            if(!isError) {
                try {
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    isError=true;
                    msg="语音不可播放！";
                    sendMessage(PLAY_ERROR,msg);

                }catch (IllegalStateException e){

                }
            }

            return msg;
        }

        /**
         * After completion, after a pause, or before any start, this call sets the playing state,
         * posts PLAY and starts the player. While the player is playing, it pauses, sets the
         * paused state and posts PLAY_PAUSE. If isPlay is true but the player is no longer
         * playing, nothing changes.
         */
        public synchronized String playOrPause(){
            if(isError){
                return msg;
            }

            if(isPlayComplete) {
                isPlay=true;
                isPlayComplete= false;
                isPause=false;
                sendMessage(PLAY,null);
                player.start();
            }else{
                if (isPause) {
                    isPause = false;
                    isPlay=true;
                    isPlayComplete= false;
                    sendMessage(PLAY,null);
                    player.start();
                } else if (!isPlay) {
                    isPlay=true;
                    isPause=false;
                    isPlayComplete=false;
                    sendMessage(PLAY,null);
                    player.start();
                } else if (isPlay) {
                    if (player.isPlaying()) {
                        isPlay=false;
                        isPause=true;
                        isPlayComplete=false;
                        player.pause();
                        sendMessage(PLAY_PAUSE,null);
                    }

                }
            }

            return msg;

        }

        /**
         * Any exception from release is printed and swallowed, so a release after onError has
         * already released the player does not propagate.
         */
        public   void release(){
            try {
                player.release();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onSeekComplete(MediaPlayer mp) {

        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            isPlay=false;
            isPause= false;
            isPlayComplete=true;
            sendMessage(PLAY_COMPLETE,null);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Marks the helper unusable, reports the message and releases the player. Returning
            // false makes MediaPlayer also call onCompletion.
            isError=true;
            msg="语音文件有误，无法正常播放！";
            sendMessage(PLAY_ERROR,msg);

            release();
            return false;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Uses the same rounding as getTime; for example, 4000 ms gives 4. The resulting
            // string reaches onPrepared and fills soundTimeText.
            isReady=true;
            int second=(int)Math.ceil(player.getDuration()/1000D);
            String time=new StringBuffer().append(second).append("\'\'").append("秒").toString();

            sendMessage(PLAY_PREPARED,time);

        }
    }

}
