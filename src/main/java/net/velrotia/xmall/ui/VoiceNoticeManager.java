/*
 * Plays short sound alerts for incoming IM messages one at a time from a queue of raw audio
 * resources. playVoice reads a voiceType field from a custom message's JSON params and queues the
 * matching sound; executePlay and playNext then drain the queue, each completion releasing the
 * player and starting the next entry. The singleton's mediaPlayer, voiceQueue and isPlaying fields
 * carry this state between calls.
 */
package net.velrotia.xmall.ui;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMMessage;

import java.util.LinkedList;

import net.velrotia.chaim.model.CustomMessage;
import net.velrotia.chaim.model.Message;
import net.velrotia.chaim.model.MessageFactory;
import net.velrotia.chaim.util.BusinessType;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.util.BusinessTypeUtil;

public class VoiceNoticeManager {
    private static final Gson GSON = new Gson();
    private static final String NAME_QUOTATION = BusinessType.quotation.name();
    private static final String NAME_ENQUIRY = BusinessType.enquiry.name();
    private static final int RES_NEW_ENQUIRY_BID = R.raw.new_enquiry_bid;   //新的报价
    private static final int RES_SP_CLAIM_ENQUIRY_UPDATE = R.raw.new_enquiry_update;    //新的报价更新
    private static final int RES_NEW_QUOTATION = R.raw.new_quotation_voice;
    private static final int RES_NEW_QUOTATION_V2 = R.raw.new_quotation_voice_v2;   //新的询价
    private static final int RES_SP_CLAIM_ENQUIRY = R.raw.sp_claim_enquiry; //令仓抢询价
    private static final int RES_ORDER = R.raw.new_order_voice; //暂时不用
    /**
     * Created eagerly; the private constructor means every caller shares this one queue and
     * player.
     */
    private static VoiceNoticeManager instance = new VoiceNoticeManager();
    private MediaPlayer mediaPlayer;
    /**
     * Resource ids waiting to play; addVoiceToQueue keeps waiting entries free of duplicates.
     */
    private LinkedList<Integer> voiceQueue = new LinkedList<>();
    private boolean isPlaying = false;

    private VoiceNoticeManager() {
    }

    public static VoiceNoticeManager getInstance() {
        return instance;
    }

    /**
     * Only custom messages can produce a sound; others leave voiceType empty and just call
     * executePlay. Missing params or voiceType, or malformed JSON, throws and is caught below, so
     * nothing is queued; unknown voiceType strings are ignored.
     */
    public void playVoice(TIMMessage timMessage) {
        Message message;
        String identifier = timMessage.getSender();
        BusinessType businessType = BusinessTypeUtil.businessTypeMap.get(identifier);
        message = MessageFactory.getMessage(timMessage);
        try {
            String voiceType = "";
            if (message instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) message;
                String data = customMessage.getData();
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
                JsonObject paramsObj = jsonObject.get("params").getAsJsonObject();
                voiceType = paramsObj.get("voiceType").getAsString();
            }
            if (!TextUtils.isEmpty(voiceType)) {
                if (voiceType.equals("newEnquiryBid")) {
                    addVoiceToQueue(RES_NEW_ENQUIRY_BID);
                } else if (voiceType.equals("enquiryBidUpdate")) {
                    addVoiceToQueue(RES_SP_CLAIM_ENQUIRY_UPDATE);
                } else if (voiceType.equals("spClaimEnquiry")) {
                    addVoiceToQueue(RES_SP_CLAIM_ENQUIRY);
                } else if (voiceType.equals("newQuotation")) {
                    addVoiceToQueue(RES_NEW_QUOTATION_V2);
                }
            }
            executePlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加to播放队列
     */
    private void addVoiceToQueue(Integer res) {
        // The check covers waiting entries only: a second newEnquiryBid is dropped while the first
        // still waits, but once the first has been removed for playback another can be queued and
        // plays again.
        if (!voiceQueue.contains(res)) {
            voiceQueue.add(res);
        }
    }

    /**
     * 播放下一个语音提示
     */
    private void executePlay() {
        // Before the first playback mediaPlayer is null, so the queue starts as soon as it has an
        // entry; afterwards a new sound starts only when nothing is playing.
        if (mediaPlayer != null) {
            if (!isPlaying && voiceQueue.size() > 0) {
                playNext();
            }
        } else {
            if (voiceQueue.size() > 0) {
                playNext();
            }
        }

    }

    /**
     * Sets isPlaying before creating the player so later executePlay calls wait instead of
     * starting a second sound. On completion the player is released, the flag cleared and
     * executePlay continues with the next entry until the queue is empty.
     */
    private void playNext() {
        isPlaying = true;
        int resId = voiceQueue.removeFirst();
        mediaPlayer = MediaPlayer.create(XmallApplication.xmallApplication, resId);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                mediaPlayer.release();
                isPlaying = false;
                executePlay();
            }
        });
    }

}
