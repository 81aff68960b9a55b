/*
 * Runs the full-screen live class screen, which has a slide area, a video card, a chat list and
 * top and bottom bars that show and hide together, and which behaves differently depending on the
 * configuration's isLiving flag. The LiveConfigData from the intent is passed to
 * LivePlayerManager, whose listeners then push room state, chat, promotion, player events and
 * errors into the views. User actions from the top bar, bottom bar, input box and setting slide go
 * back to the player manager and to the evaluation, promotion and statistic view models. The
 * evaluation flags, expanded and safeInsetLeft are shared by these callbacks, and onResume, onStop
 * and onDestroy drive the shared player.
 */
package com.melsanor.live;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BasePopupView;
import com.melsanor.commonlib.data.live.LiveConfigData;
import com.melsanor.commonlib.utils.net.NetStateReceiver;
import com.melsanor.live.data.LiveEvaluationResp;
import com.melsanor.live.data.LiveEvaluationTagsResp;
import com.melsanor.live.data.SaveEvaluationBean;
import com.melsanor.live.evaluation.EvaluationViewModel;
import com.melsanor.live.viewmodels.StatisticViewModel;
import com.melsanor.live.views.LiveBottomPopWindow;
import com.melsanor.live.views.LivePPTView;
import com.melsanor.live.views.LivePromoteView;
import com.melsanor.melsanor_live_sdk.websocket.packet.im.ImLiveSendMsgRes;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.BeginLive;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.ContinueLive;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.EndLive;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PauseLive;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.LiveErrorListener;
import unnamed.ChatStateUtils;
import unnamed.ChatMessageListener;
import unnamed.de0;
import unnamed.LiveStatusListener;
import unnamed.GuideStore;
import unnamed.LivePlayerManager;
import unnamed.fd0;
import unnamed.PlayerEventListener;
import unnamed.PromoteListener;
import unnamed.LiveEventInfo;
import unnamed.PlayerStateListener;
import unnamed.NetworkUtils;
import unnamed.ProgressListener;
import unnamed.PlaybackHelper;
import unnamed.GuidePopup;
import unnamed.SpeedEntry;
import unnamed.RoomKeyProvider;
import unnamed.StatisticFactory;
import unnamed.ChatMessage;
import unnamed.SoftKeyBoardHelper;
import unnamed.AppLogger;
import unnamed.DpUtil;
import unnamed.sd0;
import unnamed.ChatAdapter;
import unnamed.PromoteInfo;
import unnamed.td0;
import unnamed.PromoteItem;
import unnamed.CollectionUtil;
import unnamed.AnimSetCoordinator;

/**
 * 直播页面。
 */
public class LiveActivity extends AppCompatActivity implements NetStateReceiver.NetStateListener {
    private static final String TAG = "LiveActivity";

    /**
     * Intent extra key under which onCreate reads the Parcelable LiveConfigData; without it the
     * activity finishes at once.
     */
    private static final String DATA_KEY = "live_config";

    /**
     * Set when a chat message carries the evaluation remind marker; the evaluation observer reads
     * it to store, rather than show, an existing evaluation, then clears it.
     */
    public boolean evaluationPending = false;

    /**
     * Which layout the change button last selected: true puts the video card large and centered
     * with the slides in a small box at the top right, false restores the full-height slide area
     * with the small video card at the top right.
     */
    public boolean expanded = false;

    public View mainLayout;
    public LivePPTView pptView;
    public CardView videoCard;
    public FrameLayout videoContainer;
    public ImageView videoImage;
    public RecyclerView messageRecycler;
    public LiveTopSheet topSheet;
    public LiveBottomSheet bottomSheet;
    public View bottomInput;
    public EditText inputEdit;
    public Button sendButton;
    public LiveSlideBar settingSlide;
    public LivePromoteView promoteView;
    public FrameLayout keyboardShadow;

    public GuidePopup guidePopup;

    public EvaluationViewModel evaluationViewModel;
    public StatisticViewModel statisticViewModel;

    public ChatAdapter messageAdapter;

    public AnimSetCoordinator animCoordinator;

    public SoftKeyBoardHelper softKeyBoardHelper;

    public LiveConfigData liveConfig;

    public LiveViewModel liveViewModel;

    public Animation viewInAnim;
    public Animation viewOutAnim;

    /**
     * Display size in pixels, read once in onCreate; the layout sizes below are derived from it
     * and nothing shown here recomputes them.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * sideWidth and minHeight are the small corner box size, 200 by 150 dp converted to pixels;
     * panelWidth is the screen width left beside that box, and playerHeight is the screen height
     * minus twice the bottom bar height.
     */
    public float sideWidth;
    public float minHeight;
    public float panelWidth;
    public float playerHeight;

    public LiveEvaluationResp evaluation;

    public LiveEvaluationTagsResp evaluationTags;

    /**
     * Width to height ratio of the slide area, recomputed on each expand just before it sizes the
     * small slide box.
     */
    public float aspectRatio;

    public float cardRadius;

    /**
     * 55 dp in pixels; playerHeight subtracts it twice.
     */
    public int bottomBarHeight;

    /**
     * Set by the more menu's course evaluation entry so the evaluation observer shows an existing
     * evaluation even while evaluationPending is set; the observer clears both together.
     */
    public boolean courseEvaluating;

    /**
     * Left safe inset of the display cutout in pixels. It stays 0 until the runnable posted by
     * setupNotchInsets reads it, and stays 0 below API 28 or when no cutout is reported. It widens
     * the slide area and is passed to the bottom popup.
     */
    public int safeInsetLeft;

    /**
     * Nothing happens on reconnect; only a lost connection is reported, with a short toast.
     */
    @Override
    public void onNetConnected(LiveEventInfo liveEventInfo) {
    }

    @Override
    public void onNetDisconnected() {
        Toast.makeText(getApplicationContext(), "网络异常，请检查您的网络设置", Toast.LENGTH_SHORT).show();
    }

    //设置刘海屏
    public void setupNotchInsets() {
        // 设置全面屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = this.getWindow().getDecorView();
            // The insets are read in a posted runnable because getRootWindowInsets returns null
            // while the view is not attached; either null check logs and leaves safeInsetLeft at
            // its previous value.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                    if (rootWindowInsets == null) {
                        AppLogger.debug(TAG, "rootWindowInsets为空了");
                        return;
                    }
                    DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    if (displayCutout == null) {
                        AppLogger.debug(TAG, "displayCutout为空了");
                        return;
                    }

                    safeInsetLeft = displayCutout.getSafeInsetLeft();
                    //水平方向的安全区域距离屏幕左边的距离
                    AppLogger.debug("TAG", "安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
                }
            });
        }
    }

    /**
     * Maps a live state code to which video view is visible: 2 shows the video container and hides
     * the placeholder image, while 1, 3 and 4 show the image instead. Any other code leaves both
     * as they are. INVISIBLE, not GONE, keeps the hidden view's space in the layout.
     */
    public void updateLiveState(int state) {
        if (1 == state) {
            videoImage.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.INVISIBLE);
        } else if (2 == state) {
            videoImage.setVisibility(View.INVISIBLE);
            videoContainer.setVisibility(View.VISIBLE);
        } else if (3 == state) {
            videoImage.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.INVISIBLE);
        } else if (4 == state) {
            videoImage.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds one message and scrolls to its index. For example, if the list has three items after
     * adding, getItemCount returns 3 and the list scrolls to position 2. A null message is
     * ignored.
     */
    public void appendMessage(ChatMessage message) {
        if (message != null) {
            messageAdapter.addMessage(message);
            int position = messageAdapter.getItemCount();
            messageRecycler.scrollToPosition(position - 1);
        }
    }

    /**
     * Adds a batch without scrolling; null or empty lists are ignored.
     */
    public void appendMessages(List<ChatMessage> messages) {
        if (messages != null && !messages.isEmpty()) {
            messageAdapter.addMessages(messages);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so the window setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live);

        // If the config extra is missing, the activity finishes and returns before any view or
        // view model is set up; onDestroy still runs, which is why it checks statisticViewModel,
        // audioFocusListener and the keyboard helper for null.
        LiveConfigData liveConfigData = getIntent().getParcelableExtra(DATA_KEY);
        if (liveConfigData == null) {
            finish();
            return;
        }

        liveConfig = liveConfigData;

        mainLayout = findViewById(R.id.live_main_layout);
        pptView = findViewById(R.id.live_ppt_view);
        videoCard = findViewById(R.id.live_video_view);
        // The card starts flat with square corners; expanding gives it cardRadius and collapsing
        // sets the radius back to 0.
        videoCard.setCardElevation(0);
        videoCard.setRadius(0);
        videoContainer = findViewById(R.id.video_container);
        videoImage = findViewById(R.id.video_image);

        messageRecycler = findViewById(R.id.video_message_recycler);
        messageRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on this empty list; later messages arrive through addMessage and
        // addMessages.
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        messageAdapter = new ChatAdapter(this, messages);
        messageRecycler.setAdapter(messageAdapter);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        bottomBarHeight = DpUtil.dpToPx(this, 55);
        cardRadius = DpUtil.dpToPx(this, 10);

        sideWidth = DpUtil.dpToPx(this, 200);
        minHeight = DpUtil.dpToPx(this, 150);

        // With, say, a 2400 by 1080 pixel screen, sideWidth 600 and bottomBarHeight 165,
        // panelWidth is 1800 and playerHeight is 1080 - 330 = 750.
        panelWidth = screenWidth - sideWidth;
        playerHeight = screenHeight - bottomBarHeight * 2;

        topSheet = findViewById(R.id.live_top_sheet);
        bottomSheet = findViewById(R.id.live_bottom_sheet);
        bottomInput = findViewById(R.id.live_bottom_input);
        inputEdit = findViewById(R.id.input_edit);
        sendButton = findViewById(R.id.input_send_button);
        settingSlide = findViewById(R.id.live_setting_slide);
        promoteView = findViewById(R.id.live_promote_view);
        keyboardShadow = findViewById(R.id.live_keyboard_shadow);

        // 初始化顶部和底部显示/隐藏同步动画
        animCoordinator = AnimSetCoordinator.create(topSheet, bottomSheet);
        // Both sheets receive the same coordinator instance, the one that the main layout tap, the
        // more popup callbacks and showReplayGuide start, pause, resume and finish.
        topSheet.setAnimSetCoordinatorCallback(animCoordinator);
        bottomSheet.setAnimSetCoordinatorCallback(animCoordinator);

        // 输入框内容同步到底部栏的输入区域
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors every edit of the keyboard input into the bottom sheet's input view so
                // both show the same text; the mirror is skipped if the sheet has no input layout.
                if (bottomSheet != null && bottomSheet.getInputLayout() != null) {
                    String text = editable.toString();
                    bottomSheet.getInputLayout().setText(text);
                }
            }
        });

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the coordinator is running finishes its animation; otherwise the tap
                // starts it again.
                if (animCoordinator.isRunning()) {
                    animCoordinator.finishAnim();
                } else {
                    animCoordinator.start();
                }
            }
        });

        evaluationViewModel = new ViewModelProvider(this).get(EvaluationViewModel.class);
        evaluationViewModel.evaluationLiveData.observe(this, new Observer<LiveEvaluationResp>() {
            @Override
            public void onChanged(LiveEvaluationResp evaluationResp) {
                // An existing evaluation is shown directly, unless a remind message has set
                // evaluationPending and the more menu has not set courseEvaluating, in which case
                // it is only stored. Each result clears both flags.
                if (evaluationResp != null && evaluationResp.isHasEvaluation()) {
                    evaluation = evaluationResp;
                    if (!evaluationPending || courseEvaluating) {
                        settingSlide.showEvaluation(evaluation, evaluationTags);
                    }
                } else {
                    // With a null response or no existing evaluation, the response is still stored
                    // and the tag list is fetched. The tags observer then shows the panel
                    // regardless of the flags, which are cleared below before the tags arrive.
                    evaluation = evaluationResp;
                    evaluationViewModel.getEvaluationTags();
                }
                evaluationPending = false;
                courseEvaluating = false;
            }
        });
        evaluationViewModel.evaluationTagsLiveData.observe(this, new Observer<LiveEvaluationTagsResp>() {
            @Override
            public void onChanged(LiveEvaluationTagsResp evaluationTagsResp) {
                // Shows the panel with the stored evaluation, which may be null or empty, together
                // with the new tags.
                evaluationTags = evaluationTagsResp;
                settingSlide.showEvaluation(evaluation, evaluationTags);
            }
        });
        evaluationViewModel.commitEvaluationLiveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                Toast toast;
                // Status 1 counts as success and hides the evaluation panel; any other value keeps
                // the panel open and shows the failure toast, centered on the screen.
                if (status == 1) {
                    toast = Toast.makeText(LiveActivity.this, "课程评价提交成功啦~", Toast.LENGTH_SHORT);
                    settingSlide.setEvaluationVisible(false);
                } else {
                    toast = Toast.makeText(LiveActivity.this, "课程评价提交失败！", Toast.LENGTH_SHORT);
                }
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

        // The bottom sheet is styled for live or replay from isLiving, and the same flag later
        // decides the keyboard listener and the guide.
        initTopSheet(liveConfigData.getCourseName());
        initBottomSheet(liveConfigData.isLiving());
        settingSlide.setOnSlideListener(new LiveSlideBar.OnSlideListener() {
            @Override
            public void onSpeedChanged(SpeedEntry speedEntry) {
                // A speed change is applied to the player, shown on the bottom sheet and recorded
                // by the statistic view model.
                LivePlayerManager.getInstance().getPlayer().setSpeed(speedEntry.getSpeed());
                bottomSheet.setSpeedEntry(speedEntry);
                statisticViewModel.setSpeed(speedEntry.getSpeed());
            }

            @Override
            public void onBackgroundPlayChanged(boolean isEnable) {
                LivePlayerManager.getInstance().setBackgroundPlay(getApplicationContext(), isEnable);
            }

            @Override
            public void onEvaluationSave(SaveEvaluationBean save) {
                // The lesson id is filled in from the config here, so the slide bar supplies only
                // the rest of the bean.
                save.setLessonId(liveConfig.getCourseId());
                evaluationViewModel.saveEvaluation(save);
            }

            @Override
            public void onValueChanged(float playbackSpeed) {

            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: with no network the keyboard is hidden and a toast
                // shown, then empty text gets its own toast. The input is cleared only in
                // onSendMsgSuccess, so a failed send keeps the text.
                if (!NetworkUtils.isNetworkConnected(LiveActivity.this)) {
                    toggleSoftInput(false);
                    Toast.makeText(getApplicationContext(), "网络异常，请检查手机网络设置", Toast.LENGTH_SHORT).show();
                    return;
                }
                //发送消息
                String message = inputEdit.getText().toString();
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(getApplicationContext(), "发送的消息不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                LivePlayerManager.getInstance().getPlayer().sendMsg(message);
            }
        });
        // Tapping the shadow shown behind the raised input box hides the keyboard.
        keyboardShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSoftInput(false);
            }
        });

        // Player listeners are registered before the promotion and statistic view models are
        // created below.
        initPlayerCallbacks(liveConfigData);

        liveViewModel = new ViewModelProvider(this, RoomKeyProvider.create(String.valueOf(liveConfigData.getRoomId())))
                .get(LiveViewModel.class);
        liveViewModel.promoteLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showDetail) {
                // Only true opens the promotion detail; false does nothing here.
                if (showDetail) {
                    promoteView.showPromoteDetail();
                }
            }
        });
        promoteView.setLiveViewModel(liveViewModel);

        // The statistic view model is built through its factory from the course type and course
        // id.
        statisticViewModel = new ViewModelProvider(this, StatisticFactory.create(getApplication(), liveConfigData.getCourseType(), liveConfigData.getCourseId()))
                .get(StatisticViewModel.class);

        // The keyboard listener that lifts the input box is attached only for live sessions;
        // replays never attach it.
        if (liveConfigData.isLiving()) {
            initKeyboardListener();
        }
        // The network registration and audio focus taken here are released in onDestroy. The
        // loading indicator stays until a player or live status callback hides it.
        NetworkUtils.register(this);
        requireAudioFocus();
        PlaybackHelper.showLoading(this);
        showReplayGuide(liveConfigData.isLiving());
        setupNotchInsets();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (statisticViewModel != null) {
            statisticViewModel.finishAndUpload();
        }
        // Releases the shared player; audio focus is abandoned only if requireAudioFocus created
        // the listener.
        LivePlayerManager.getInstance().release();
        if (audioFocusListener != null) {
            ((AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
        }
        releaseKeyboardListener();
        NetworkUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume resumes the shared player, but statistics restart here only for live
        // sessions; for replays they restart through onPrepared or the play button.
        LivePlayerManager.getInstance().onHostResume();
        LivePlayerManager.getInstance().resumePlay();
        if (liveConfig.isLiving()) {
            statisticViewModel.startStatistic();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // With background play on, stopping leaves the player running and statistics counting;
        // otherwise playback pauses, statistics are uploaded and then stopped.
        if (!LivePlayerManager.getInstance().isBackgroundPlay()) {
            LivePlayerManager.getInstance().pausePlay();
            LivePlayerManager.getInstance().onHostStop();
            statisticViewModel.finishAndUpload();
            statisticViewModel.stopStatistic();
        }
    }

    public final void initPlayerCallbacks(LiveConfigData liveConfigData) {
        // The manager receives pptView's container and videoContainer, so both views must already
        // be found; onCreate does that before calling this method.
        LivePlayerManager.getInstance().init(getApplicationContext(), pptView.getPPTContainer(), videoContainer, liveConfigData);
        LivePlayerManager.getInstance().setPlayerStateListener(new PlayerStateListener() {
            @Override
            public void onStateChanged(int liveCode) {
                // Player state codes go to both the slide view and updateLiveState, the same codes
                // 2 to 4 that the live status callbacks below send.
                pptView.setLiveState(liveCode);
                updateLiveState(liveCode);
            }
        });
        LivePlayerManager.getInstance().setPromoteListener(new PromoteListener() {
            @Override
            public void onPromote(PromoteInfo promoteInfo) {
                handlePromoteInfo(promoteInfo);
            }
        });
        LivePlayerManager.getInstance().setChatMessageListener(new ChatMessageListener() {
            @Override
            public void onMessage(ChatMessage message) {
                // 评价提醒消息不展示，改为拉取课程评价
                if (message.getContent().contains("&remindEvaluation")) {
                    evaluationPending = true;
                    evaluationViewModel.getLiveEvaluation(liveConfig.getCourseId());
                } else {
                    appendMessage(message);
                }
            }

            @Override
            public void onMessages(List<ChatMessage> messageList) {
                // Batches skip the remind marker check, so a marker inside a batch is added as an
                // ordinary message.
                appendMessages(messageList);
            }

            @Override
            public void onImKickOutNotify(int iKind) {
                super.onImKickOutNotify(iKind);
                // Kind 1 only writes a tip on the slide view and keeps the room open; kind 2 shows
                // a toast and closes the activity; other kinds reach only the superclass.
                if (iKind == 1) {
                    pptView.setPptTips("重复登录");
                } else if (iKind == 2) {
                    Toast.makeText(getApplicationContext(), "您已被踢出直播间", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onSendMsgSuccess(ImLiveSendMsgRes.DataBean dataBean) {
                super.onSendMsgSuccess(dataBean);
                // Clearing the text also clears the bottom sheet's copy through the TextWatcher
                // set in onCreate. The keyboard stays open only when ChatStateUtils reports the
                // input as kept.
                inputEdit.getText().clear();
                if (!ChatStateUtils.isInputKept()) {
                    toggleSoftInput(false);
                }
            }

            @Override
            public void onSendMsgFailed(int errorCode, ImLiveSendMsgRes.DataBean dataBean) {
                // On failure the text is kept, so the user can send it again.
                if (!ChatStateUtils.isInputKept()) {
                    toggleSoftInput(false);
                }
                Toast.makeText(getApplicationContext(), "发送失败，过一会再试试~", Toast.LENGTH_SHORT).show();
            }
        });
        LivePlayerManager.getInstance().setLiveStatusListener(new LiveStatusListener() {
            @Override
            public void onLiveUnready() {
                // Every live status callback hides the loading indicator. Begin, continue, pause
                // and end map to states 2, 2, 3 and 4; only begin starts statistics and only end
                // stops them.
                super.onLiveUnready();
                PlaybackHelper.hideLoading();
            }

            @Override
            public void onBeginLive(BeginLive beginLivePacket) {
                super.onBeginLive(beginLivePacket);
                pptView.setLiveState(2);
                updateLiveState(2);
                statisticViewModel.startStatistic();
                PlaybackHelper.hideLoading();
            }

            @Override
            public void onContinueLive(ContinueLive continueLivePacket) {
                super.onContinueLive(continueLivePacket);
                pptView.setLiveState(2);
                updateLiveState(2);
                PlaybackHelper.hideLoading();
            }

            @Override
            public void onPauseLive(PauseLive pauseLivePacket) {
                super.onPauseLive(pauseLivePacket);
                pptView.setLiveState(3);
                updateLiveState(3);
                PlaybackHelper.hideLoading();
            }

            @Override
            public void onEndLive(EndLive endLivePacket) {
                super.onEndLive(endLivePacket);
                pptView.setLiveState(4);
                updateLiveState(4);
                statisticViewModel.stopStatistic();
                PlaybackHelper.hideLoading();
            }
        });
        LivePlayerManager.getInstance().setPlayerEventListener(new PlayerEventListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // When playback completes, the replay button is set to state 2, the same state the
                // play button handler treats as pause.
                super.onCompletion(iMediaPlayer);
                bottomSheet.setReplayState(2);
                statisticViewModel.stopStatistic();
            }

            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                super.onPrepared(iMediaPlayer);
                PlaybackHelper.hideLoading();

                // A duration of 0 or less leaves the replay time unchanged; statistics start on
                // every prepare.
                long duration = iMediaPlayer.getDuration();
                if (duration > 0) {
                    bottomSheet.setReplayTime(duration);
                }
                statisticViewModel.startStatistic();
            }

            @Override
            public void onVideoBufferingStart() {
                super.onVideoBufferingStart();
                // Buffering shows the loading indicator again until onVideoBufferingEnd hides it.
                PlaybackHelper.showLoading(LiveActivity.this);
            }

            @Override
            public void onVideoBufferingEnd() {
                super.onVideoBufferingEnd();
                PlaybackHelper.hideLoading();
            }
        });
        LivePlayerManager.getInstance().setProgressListener(new ProgressListener() {
            @Override
            public void onProgress(long currentPosition, long totalDuration) {
                // Only the position is used here; the total comes from setReplayTime in
                // onPrepared.
                bottomSheet.setReplayProgress((int) currentPosition);
            }
        });
        LivePlayerManager.getInstance().setLiveErrorListener(new LiveErrorListener() {
            @Override
            public void onLiveError(com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Error livePacketError) {
                super.onLiveError(livePacketError);
                PlaybackHelper.hideLoading();

                // Error code 2 gets onEndLive's state 4 but does not stop statistics; other codes
                // only hide the loading indicator.
                int errorCode = livePacketError.getiCode();
                if (errorCode == 2) {
                    pptView.setLiveState(4);
                    updateLiveState(4);
                }
            }
        });
    }

    public final void initBottomSheet(final boolean living) {
        bottomSheet.setStyleForLiving(living);
        bottomSheet.setOnInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the keyboard on inputEdit; for live sessions the keyboard listener then
                // lifts the input box above it.
                toggleSoftInput(true);
            }
        });
        bottomSheet.setOnSendListener(new LiveBottomSheet.OnSendListener() {
            @Override
            public void onSend(String message) {
                // Applies the same checks, in the same order, as the send button in onCreate, to
                // the text the bottom sheet passes in.
                if (!NetworkUtils.isNetworkConnected(LiveActivity.this)) {
                    toggleSoftInput(false);
                    Toast.makeText(getApplicationContext(), "网络异常，请检查手机网络设置", Toast.LENGTH_SHORT).show();
                    return;
                }
                //发送消息
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(getApplicationContext(), "发送的消息不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                LivePlayerManager.getInstance().getPlayer().sendMsg(message);
            }
        });
        bottomSheet.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more tip is hidden and recorded as shown on the first more click of a live
                // session; replays never set the flag.
                if (!GuideStore.isMoreGuideShown() && living) {
                    GuideStore.setMoreGuideShown(true);
                    bottomSheet.hideMoreTip();
                }
                // A new popup is built on every click with the live flag and the current
                // safeInsetLeft, which is still 0 if the cutout has not been read yet.
                LiveBottomPopWindow bottomPopWindow = new LiveBottomPopWindow(LiveActivity.this, living, safeInsetLeft);
                bottomPopWindow.setBackgroundPlayListener(new Function0<Void>() {
                    @Override
                    public Void invoke() {
                        // The background play entry opens the setting slide with true, as the top
                        // bar's setting button does; the speed button passes false.
                        settingSlide.showSetting(true);
                        return null;
                    }
                });
                bottomPopWindow.setCourseEvaluationListener(new Function0<Void>() {
                    @Override
                    public Void invoke() {
                        // courseEvaluating lets the evaluation observer show an existing
                        // evaluation even if a remind message has set evaluationPending.
                        courseEvaluating = true;
                        evaluationViewModel.getLiveEvaluation(liveConfig.getCourseId());
                        return null;
                    }
                });
                fd0.a builder = new fd0.a(LiveActivity.this);
                builder.m(sd0.ScrollAlphaFromBottom);
                builder.k(true);
                builder.n(td0.Top);
                builder.d(view);
                builder.h(Boolean.FALSE);
                builder.p(new de0() {

                    @Override
                    public void c(BasePopupView popupView) {
                        // This override marks the more button active and pauses the shared
                        // coordinator; the override below marks it inactive and resumes it.
                        super.c(popupView);
                        bottomSheet.updateMoreState(living, true);
                        animCoordinator.onPause();
                    }

                    @Override
                    public void f(BasePopupView popupView) {
                        super.f(popupView);
                        bottomSheet.updateMoreState(living, false);
                        animCoordinator.onResume();
                    }
                });
                builder.a(bottomPopWindow);
                bottomPopWindow.L();
            }
        });
        bottomSheet.setOnStateChangedListener(new LiveReplayButton.OnStateChangedListener() {
            @Override
            public void onStateChanged(int playState) {
                // State 1 starts the player and state 2 pauses it; the isPlaying checks keep
                // repeated taps from starting or stopping statistics twice.
                if (playState == 1) {
                    if (!LivePlayerManager.getInstance().getPlayer().isPlaying()) {
                        LivePlayerManager.getInstance().getPlayer().start();
                        statisticViewModel.startStatistic();
                    }
                } else if (playState == 2) {
                    if (LivePlayerManager.getInstance().getPlayer().isPlaying()) {
                        LivePlayerManager.getInstance().getPlayer().pause();
                        statisticViewModel.stopStatistic();
                    }
                }
            }
        });
        bottomSheet.setOnSeekBarChangedListener(new LiveBottomSheet.OnSeekBarChangedListener() {
            @Override
            public void onStartSeek() {
                // Playback pauses while the user drags and restarts at the dropped position, even
                // if it was paused before the drag.
                LivePlayerManager.getInstance().getPlayer().pause();
            }

            @Override
            public void onStopSeek(int progress) {
                LivePlayerManager.getInstance().getPlayer().seekTo(progress);
                LivePlayerManager.getInstance().getPlayer().start();
            }
        });
        bottomSheet.setOnSpeedClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingSlide.showSetting(false);
            }
        });
    }

    public final void showReplayGuide(boolean living) {
        // Only live sessions get the guide or the automatic bar animation; for replays the
        // coordinator is not started here.
        if (!living) {
            return;
        }
        if (!GuideStore.isReplayGuideShown()) {
            GuidePopup.Builder builder = new GuidePopup.Builder(this);
            builder.setLabel("liveGuide");
            builder.setOutsideCancelable(true);
            builder.setAlwaysShow(false);
            builder.setLayoutRes(R.layout.live_activity_guide_replay);
            builder.setActionViewId(R.id.guide_replay_action);
            guidePopup = builder.build();
            // While the guide is up, the coordinator runs with a duration of Integer.MAX_VALUE;
            // dismissing the guide starts it normally.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    animCoordinator.startWithDuration(Integer.MAX_VALUE);
                }
            });
            // 引导关闭后再开始顶部/底部栏动画
            guidePopup.setOnDismissListener(new Function0<Void>() {
                @Override
                public Void invoke() {
                    animCoordinator.start();
                    return null;
                }
            });
            // The flag is stored as soon as the guide is built, so later calls take the else
            // branch for as long as the store reports the guide as shown.
            GuideStore.setReplayGuideShown(true);
        } else {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    animCoordinator.start();
                }
            });
        }
    }

    public final void initTopSheet(String liveName) {
        topSheet.setTitle(liveName);
        topSheet.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden after finish through inputEdit's window token.
                finish();
                toggleSoftInput(false);
            }
        });
        topSheet.setOnSettingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingSlide.showSetting(true);
            }
        });
        topSheet.setOnChangeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both animations are loaded on the first tap and reused. Each tap replaces
                // viewOutAnim's listener, so only the layout for the current expanded value is
                // applied when the animation ends.
                if (viewInAnim == null) {
                    viewInAnim = AnimationUtils.loadAnimation(LiveActivity.this, R.anim.view_in_anim);
                }
                if (viewOutAnim == null) {
                    viewOutAnim = AnimationUtils.loadAnimation(LiveActivity.this, R.anim.view_out_anim);
                }
                // expanded flips before the fade-out; the new layout is applied in onAnimationEnd
                // and then faded back in with viewInAnim.
                expanded = !expanded;
                if (expanded) {
                    pptView.startAnimation(viewOutAnim);
                    videoCard.startAnimation(viewOutAnim);
                    viewOutAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ConstraintLayout.LayoutParams viewParams = new ConstraintLayout.LayoutParams((int) sideWidth, (int) (sideWidth / aspectRatio));
                            ConstraintLayout.LayoutParams cardParams = new ConstraintLayout.LayoutParams((int) (playerHeight * 4.0f / 3.0f), (int) playerHeight);
                            // aspectRatio has to be set before viewParams.height below, which
                            // divides by it. With panelWidth 1800, an inset of 0 and playerHeight
                            // 750, the ratio is 2.4, so the corner slide box is 600 by 250.
                            aspectRatio = (panelWidth + safeInsetLeft) / playerHeight;
                            viewParams.width = (int) sideWidth;
                            viewParams.height = (int) (sideWidth / aspectRatio);

                            viewParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                            viewParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                            viewParams.rightMargin = 0;

                            pptView.setLayoutParams(viewParams);
                            cardParams.height = (int) playerHeight;
                            // The card keeps a 4:3 shape at full player height: 750 tall gives
                            // 1000 wide.
                            cardParams.width = (int) (playerHeight * 4.0f / 3.0f);

                            cardParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                            cardParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                            cardParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

                            // The left margin centers the card within the slide area width: (1800
                            // + 0 - 1000) / 2 = 400.
                            cardParams.setMargins((int) ((panelWidth + safeInsetLeft - cardParams.width) / (2.0f)), 0, 0, 0);

                            videoCard.setLayoutParams(cardParams);
                            videoCard.setRadius(cardRadius);
                            videoImage.setBackgroundResource(R.drawable.live_center_default);

                            // Expanded, the chat list is anchored below the small slide box;
                            // collapsed, it is anchored below the small video card.
                            ConstraintLayout.LayoutParams messageParams = (ConstraintLayout.LayoutParams) messageRecycler.getLayoutParams();
                            messageParams.topToBottom = pptView.getId();
                            messageRecycler.setLayoutParams(messageParams);

                            pptView.startAnimation(viewInAnim);
                            videoCard.startAnimation(viewInAnim);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                } else {
                    pptView.startAnimation(viewOutAnim);
                    videoCard.startAnimation(viewOutAnim);
                    viewOutAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Collapsing restores the slide area to panelWidth plus the cutout
                            // inset by playerHeight, pinned top, bottom and left, and puts the
                            // card back at the top right at sideWidth by minHeight with square
                            // corners.
                            ConstraintLayout.LayoutParams viewParams = new ConstraintLayout.LayoutParams((int) (panelWidth + safeInsetLeft), (int) playerHeight);
                            ConstraintLayout.LayoutParams cardParams = new ConstraintLayout.LayoutParams((int) sideWidth, (int) minHeight);

                            viewParams.width = (int) (panelWidth + safeInsetLeft);
                            viewParams.height = (int) playerHeight;

                            viewParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                            viewParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                            viewParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;

                            pptView.setLayoutParams(viewParams);
                            cardParams.width = (int) sideWidth;
                            cardParams.height = (int) minHeight;

                            cardParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                            cardParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

                            videoCard.setLayoutParams(cardParams);
                            videoCard.setRadius(0);
                            videoImage.setBackgroundResource(R.drawable.live_default);

                            ConstraintLayout.LayoutParams messageParams = (ConstraintLayout.LayoutParams) messageRecycler.getLayoutParams();
                            messageParams.topToBottom = videoCard.getId();
                            messageRecycler.setLayoutParams(messageParams);

                            pptView.startAnimation(viewInAnim);
                            videoCard.startAnimation(viewInAnim);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                }
            }
        });
    }

    public final void handlePromoteInfo(PromoteInfo promoteInfo) {
        // Null info is ignored, and a visible flag with an empty list neither shows nor hides the
        // promotion.
        if (promoteInfo == null) {
            return;
        }
        if (promoteInfo.isShow()) {
            List<PromoteItem> promoteList = promoteInfo.getList();
            if (CollectionUtil.isNotEmpty(promoteList)) {
                // The list goes to the view model before the view shows it.
                liveViewModel.loadPromote(promoteList);
                promoteView.showPromote(this, promoteList);
            }
        } else {
            promoteView.hidePromote();
        }
    }

    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int i) {

        }
    }

    public AudioFocusListener audioFocusListener;

    /**
     * One listener instance is created and reused on later requests, and onDestroy abandons the
     * focus. It ignores focus changes.
     */
    public void requireAudioFocus() {
        if (audioFocusListener == null) {
            audioFocusListener = new AudioFocusListener();
        }
        AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Requests lasting focus for the music stream; the result of the request is not checked.
        am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onBackPressed() {
        // A guide popup that handles back consumes the press; otherwise the default back handling
        // runs.
        if (guidePopup != null && guidePopup.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public final void initKeyboardListener() {
        // The helper and its listener are created once, while attach runs on every call.
        if (softKeyBoardHelper == null) {
            softKeyBoardHelper = new SoftKeyBoardHelper(this);
            softKeyBoardHelper.setOnSoftKeyBoardChangeListener(new SoftKeyBoardHelper.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardHide(int parentHeight) {
                    // While the setting slide is showing, keyboard changes go to it and the input
                    // box is left as it is.
                    if (settingSlide != null && settingSlide.showing) {
                        settingSlide.onKeyboardChanged(false, parentHeight);
                    } else {
                        ConstraintLayout.LayoutParams editParams = (ConstraintLayout.LayoutParams) bottomInput.getLayoutParams();

                        // Hiding anchors the box back to the top with no margin, hides it along
                        // with the shadow, and sets both input backgrounds back to
                        // shape_live_input.
                        editParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                        editParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

                        editParams.bottomMargin = 0;
                        bottomInput.setLayoutParams(editParams);
                        bottomInput.setVisibility(View.GONE);
                        keyboardShadow.setVisibility(View.GONE);

                        if (bottomSheet != null && bottomSheet.getInputLayout() != null) {
                            bottomSheet.getInputLayout().setBackgroundResource(R.drawable.shape_live_input);
                        }
                        if (inputEdit != null) {
                            inputEdit.setBackgroundResource(R.drawable.shape_live_input);
                        }
                    }
                }

                @Override
                public void keyBoardShow(int parentHeight) {

                    // getSystemService(Class) exists only from API 23, so below that version the
                    // box is never lifted.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        return;
                    }
                    InputMethodManager inputManager = getSystemService(InputMethodManager.class);
                    // 输入法未激活时不调整布局
                    if (!inputManager.isActive()) {
                        return;
                    }
                    if (settingSlide != null && settingSlide.showing) {
                        settingSlide.onKeyboardChanged(true, parentHeight);
                    } else {
                        ConstraintLayout.LayoutParams editParams = (ConstraintLayout.LayoutParams) bottomInput.getLayoutParams();
                        // The constraints swapped here are restored in keyBoardHide.
                        editParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                        editParams.topToTop = ConstraintLayout.LayoutParams.UNSET;

                        editParams.bottomMargin = parentHeight; //输入框显示在键盘上方
                        bottomInput.setLayoutParams(editParams);
                        // The shadow is shown behind the raised box, so a tap outside the input
                        // hides the keyboard.
                        bottomInput.setVisibility(View.VISIBLE);
                        keyboardShadow.setVisibility(View.VISIBLE);
                        if (bottomSheet != null && bottomSheet.getInputLayout() != null) {
                            bottomSheet.getInputLayout().setBackgroundResource(R.drawable.shape_live_input_50);
                        }
                        if (inputEdit != null) {
                            inputEdit.setBackgroundResource(R.drawable.shape_live_input_50);
                        }
                    }
                }
            });
        }
        softKeyBoardHelper.attach();
    }

    public final void releaseKeyboardListener() {
        // The helper is null when the keyboard listener was never set up, as for replays or an
        // early finish.
        if (softKeyBoardHelper != null) {
            softKeyBoardHelper.detach();
        }
    }

    /**
     * 输入法展开或关闭
     *
     * @param open
     */
    public final void toggleSoftInput(boolean open) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            if (open) {
                // When the input is kept, focus is not requested again; either way, the keyboard
                // is shown with SHOW_FORCED.
                if (!ChatStateUtils.isInputKept()) {
                    inputEdit.requestFocus();
                }
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
            } else {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hiding goes through inputEdit's window token with no flags.
                inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            }
        }
    }
}
