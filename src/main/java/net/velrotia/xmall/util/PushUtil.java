package net.velrotia.xmall.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;

import java.util.HashSet;

import net.velrotia.chaim.model.CustomMessage;
import net.velrotia.chaim.model.Message;
import net.velrotia.chaim.model.MessageFactory;
import net.velrotia.chaim.util.BusinessType;

/**
 * 自定义消息提醒类（声音、震动、消息栏的消息）
 *
 */
public class PushUtil {
	private static final String TAG = "PushUtil";
	private Context context;
	protected static int notifyID = 1;
	protected static int notifyChatID;
	private final int pushId = 1;
	private static int pushNum = 0;
	private static PushUtil instance =new PushUtil();
	
	protected HashSet<String> fromUsers = new HashSet<>();
	protected HashSet<String> fromUserChats = new HashSet<>();
	protected int notificationNum = 0;
	protected int notificationChatNum = 0;
	protected NotificationManager notificationManager = null;
    private String comtextStr = "收到%1$s条系统通知";
	private String comtextChatStr = "%1$s个联系人发来%2$s条消息";

	private String VELROTIA_ADMIN = "VELROTIA_GARAGE";
	public void init(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String name = "消息通知";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel(VELROTIA_ADMIN, name, importance);
			notificationManager.createNotificationChannel(mChannel);
		}
	}
	public synchronized void onNewMsg(TIMMessage message) {
			PushNotify(message);
	}
	
	public static PushUtil getInstance(){
		return instance;
	}
	
	public void PushNotify(TIMMessage message) {
		if (!PreferenceUtil.getInstance(context).getSettingMsgNotification())
			return;

		if (message == null) {
			return;
		}

		if (message.getConversation().getType() != TIMConversationType.Group && message.getConversation().getType() != TIMConversationType.C2C) {
			return;
		}

		if (message.isSelf()){
			return;
		}

		if (message.getRecvFlag()==TIMGroupReceiveMessageOpt.ReceiveNotNotify){
		    return;
        }

		//判断是业务会话
		BusinessType businessType = BusinessTypeUtil.businessTypeMap.get(message.getSender());

        if (businessType != null){
            fromUsers.add(message.getSender());
            notificationNum ++;
            String content = String.format(comtextStr, notificationNum);

            if (FastClickUtil.isFastClick()) {
                if (PreferenceUtil.getInstance(context).getSettingMsgSound()) {
                    Uri notifyUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    if (notifyUri == null) {
                        return;
                    }
                    Ringtone ringtone = RingtoneManager.getRingtone(context, notifyUri);
                    ringtone.play();
                }

                if (PreferenceUtil.getInstance(context).getSettingMsgVibrate()) {
                    // 震动
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
            }

			Message msg = MessageFactory.getMessage(message);
			String from = "";
			try {
				if (msg instanceof CustomMessage){
					if(!TextUtils.isEmpty(((CustomMessage) msg).getDesc())){
						from = ((CustomMessage) msg).getDesc();
					}else {
						from = "";
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = MessageUtil.parseEMMessage(context,message,true);

			PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyID++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			PackageManager packageManager = context.getPackageManager();
			String appname = (String) packageManager.getApplicationLabel(context.getApplicationInfo());
            NotificationCompat.Builder builder = getNotificationBuilderByChannel()
					.setSmallIcon(context.getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis())
					.setAutoCancel(true);
            builder.setContentTitle(businessType.getTitle());
            builder.setTicker(from);
            builder.setContentText(from);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            notificationManager.notify(notifyID-1,notification);
        }else{
            fromUserChats.add(message.getSender());
            notificationChatNum ++;
            String content = String.format(comtextChatStr, fromUserChats.size(), notificationChatNum);
            Intent intent = null;
            try {
                Class<?> cls = Class.forName("net.velrotia.xmall.ui.MainActivity");
                intent = new Intent(context, cls);
                intent.putExtra("cart", 104);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (FastClickUtil.isFastClick()) {
                if (PreferenceUtil.getInstance(context).getSettingMsgSound()) {
                    Uri notifyUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    if (notifyUri == null) {
                        return;
                    }
                    Ringtone ringtone = RingtoneManager.getRingtone(context, notifyUri);
                    ringtone.play();
                }

                if (PreferenceUtil.getInstance(context).getSettingMsgVibrate()) {
                    // 震动
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyChatID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PackageManager packageManager = context.getPackageManager();
            String appname = (String) packageManager.getApplicationLabel(context.getApplicationInfo());
            NotificationCompat.Builder builder = getNotificationBuilderByChannel()
					.setSmallIcon(context.getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis())
					.setAutoCancel(true);
            builder.setContentTitle(appname);
            builder.setTicker("您有一条" + getNotifyText(message.getSender()));
            builder.setContentText(content);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            notificationManager.notify(notifyChatID, notification);
        }
	}

	private NotificationCompat.Builder getNotificationBuilderByChannel(){
		NotificationCompat.Builder builder = null;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = new NotificationCompat.Builder(context,VELROTIA_ADMIN);
		}else {
			builder = new NotificationCompat.Builder(context);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

				builder.setPriority(NotificationManager.IMPORTANCE_HIGH);
			}else {
				builder.setPriority(Notification.PRIORITY_HIGH);
			}

		}
		return builder;
	}
	private String getNotifyText(String conversationId){
        String content = "会话消息";
        if (conversationId.contains("demandservice"))
            content = "抢单消息";
        else if (conversationId.contains("enquiry"))
            content = "询货消息";
        else if (conversationId.contains("system"))
            content = "系统消息";
        else if (conversationId.contains("product"))
            content = "产品消息";
        else if (conversationId.contains("purchaseorder"))
            content = "订单消息";
        else if (conversationId.contains("saleorder"))
            content = "销售订单消息";
        else if (conversationId.contains("logistics"))
            content = "物流消息";
        else if (conversationId.contains("aftersale"))
            content = "售后消息";
        else if (conversationId.contains("promotion"))
            content = "促销消息";
        else if (conversationId.contains("notice"))
            content = "公告消息";
        else if (conversationId.contains("finance"))
            content = "财务消息";
        else if (conversationId.contains("admin"))
            content = "管理员";
        else if (conversationId.contains("serviceorder"))
            content = "服务订单";
        else if (conversationId.contains("ownerreservation"))
            content = "预约消息";
        else if (conversationId.contains("givecoins"))
            content = "修车币赠送";
        else if (conversationId.contains("im"))
            content = "车主会话";
        else if (conversationId.contains("wenda"))
            content = "问答";
        else if (conversationId.contains("news"))
            content = "修修资讯";
        else if (conversationId.contains("stopmember"))
            content = "禁用账号";
		return content;
    }

	/**
	 * 取消通知
	 */
	public void cancelNotificaton(){
		if (notificationManager != null) {
			notificationManager.cancel(notifyID);
			notificationNum = 0;
			fromUsers.clear();
		}
	}

	/**
	 * 取消通知
	 */
	public void cancelNotificatonChat(){
		if (notificationManager != null){
			for (int i = 1;i <= notifyID; i++){
				notificationManager.cancel(i);
			}
			notificationChatNum = 0;
			fromUserChats.clear();
		}

	}
	
	public  static  void resetPushNum(){
		pushNum = 0;
	}
	
	
}
