/*
 * Runs a camera code scanner screen that returns the decoded text to its caller. Opening the
 * camera waits for the preview surface: onResume opens it at once if the surface already exists,
 * and otherwise surfaceCreated does it. initCamera then maps the on-screen crop box into camera
 * pixels and creates the IsCaptureActivityHandler, which is reached through getHandler. Decoded
 * text arrives in handleDecode, which beeps, vibrates and finishes with RESULT_OK and the text
 * under "result". onPause stops the handler and closes the camera driver, so each resume rebuilds
 * both and replays the torch state.
 */
package com.bridanex.ztfbos.mscan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.zxing.client.android.BeepManager
import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.zbar.camera.CameraManager
import com.bridanex.ztfbos.zbar.decode.InactivityTimer

import java.io.IOException

/**
 * 描述:通用二维码扫描
 */
open class GeneralScanActivity : BaseActivity(), SurfaceHolder.Callback
{
    // Created in initCamera only when null and cleared in onPause, so each resume gets a fresh
    // one.
    private var handler: IsCaptureActivityHandler? = null

    // True between surfaceCreated and surfaceDestroyed; it tells onResume whether to open the
    // camera now or wait for the callback.
    private var hasSurface = false

    private var inactivityTimer: InactivityTimer? = null

    // Set in onResume and true only when the ringer mode is normal, so silent and vibrate modes
    // skip the sound.
    private var playBeep = false

    // x and y are the crop box's top-left corner in camera pixels, set in initCamera.
    var x = 0

    var y = 0

    // Torch state with inverted meaning: true means the light is off, false means light() turned
    // it on.
    var flag = true

    private var mediaPlayer: MediaPlayer? = null

    private var vibrate = false

    private var beepManager: BeepManager? = null

    // initCamera sets this to true once the crop has been computed; subclasses may override the
    // accessors.
    private var mNeedCapture = false

    open var cropWidth = 0 //扫描区域全局变量，预览尺寸和扫描框显示尺寸有差距，需要纪录

    open var cropHeight = 0 //扫描区域全局变量，预览尺寸和扫描框显示尺寸有差距，需要纪录

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_general_scan)

        // 初始化 CameraManager
        CameraManager.init(application)
        hasSurface = false
        inactivityTimer = InactivityTimer(this)
        beepManager =  BeepManager(this)
        beepManager?.loadAll(this)
        initLight()

        //动态设置高度-------------
        val width = resources.displayMetrics.widthPixels
        val params = findViewById<ConstraintLayout>(R.id.capture_crop_layout).layoutParams as ConstraintLayout.LayoutParams
        // The scan box is a square two thirds of the screen width, so a 1080 px wide screen gives
        // a 720 x 720 box.
        params.height = width * 2 / 3
        params.width = params.height
        findViewById<ConstraintLayout>(R.id.capture_crop_layout).layoutParams = params
        // Moves the scan line from the top of its parent to 90% of its height over 1500 ms and
        // back again, repeating until handleDecode clears it.
        val translateAnimation = TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f)
        translateAnimation.duration = 1500
        translateAnimation.repeatCount = Animation.INFINITE
        translateAnimation.repeatMode = Animation.REVERSE
        translateAnimation.interpolator = LinearInterpolator()
        findViewById<ImageView>(R.id.capture_scan_line).setAnimation(translateAnimation)
        //----------------------

    }

    override fun initView()
    {
        setTitle("")
        findViewById<Toolbar>(R.id.toolbar).title = ""
        findViewById<TextView>(R.id.toolbar_title).text = "扫描"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
          finish()
        }
    }

    override fun getPermissionsId(): String
    {
        return ""
    }

    override fun initData()
    {

    }

    override fun onClick(v: View)
    {

    }

    /**
     * 处理识别码
     */
    fun handleDecode(result: String)
    {
        // Tells the InactivityTimer that a scan just happened.
        inactivityTimer?.onActivity()
        playBeepSoundAndVibrate()
        findViewById<ImageView>(R.id.capture_scan_line).clearAnimation()

        LogUtil.e("handleDecode===$result")

        val intent = Intent()
        intent.putExtra("result", result)
        setResult(Activity.RESULT_OK, intent)
        // The result intent is set before finishing so the caller receives it; the finishing
        // itself goes through AppManager.
        AppManager.getAppManager().finishActivity()
    }



    /**
     * 开关闪光灯
     */
    private fun light()
    {
        if (flag)
        {
            flag = false
            CameraManager.get().openLight()
            findViewById<ImageView>(R.id.toolbar_ico).setImageResource(R.mipmap.ico_scan_light)
        }
        else
        {
            flag = true
            CameraManager.get().offLight()
            findViewById<ImageView>(R.id.toolbar_ico).setImageResource(R.mipmap.ico_scan_light_off)

        }
    }

    /**
     * 恢复闪光灯
     */
    protected fun recoverLight()
    {
        // Because onPause closes the camera driver, a torch the user had switched on is switched
        // on again 500 ms after resume; the message's what value of 1 is not read by
        // handleMessage.
        if (flag == false)
        {
            val handler = object : Handler()
            {
                override fun handleMessage(msg: Message)
                {
                    super.handleMessage(msg)
                    CameraManager.get().openLight()
                }
            }
            handler.sendEmptyMessageDelayed(1, 500)
        }
    }

    override fun onResume()
    {
        super.onResume()
        val surfaceView = findViewById<SurfaceView>(R.id.capture_preview)//将用于显示照相机画面
        val surfaceHolder = surfaceView.holder

        // If the surface survived the pause it is ready now, so the camera opens directly;
        // otherwise surfaceCreated opens it later.
        if (hasSurface)
        {
            initCamera(surfaceHolder)
        } else
        {
            surfaceHolder.addCallback(this)
        }

        playBeep = true
        val audioService = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioService.ringerMode != AudioManager.RINGER_MODE_NORMAL)
        {
            playBeep = false
        }
        initBeepSound()
        vibrate = true

        //恢复闪光灯
        recoverLight()
    }

    override fun onPause()
    {
        super.onPause()
        if (handler != null)
        {
            // The handler is stopped before closeDriver so that decoding ends before the camera is
            // released, and nulling it makes initCamera build a new one.
            handler!!.quitSynchronously()
            handler = null
        }
        CameraManager.get().closeDriver()
    }

    override fun onDestroy()
    {
        inactivityTimer?.shutdown()
        super.onDestroy()
        beepManager?.close()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * 初始化照相机
     *
     * @param surfaceHolder
     */
    private fun initCamera(surfaceHolder: SurfaceHolder)
    {
        try
        {
            CameraManager.get().openDriver(surfaceHolder)
            val cameraResolution = CameraManager.get().cameraResolution
            //交换宽高
            val width = cameraResolution.y
            val height = cameraResolution.x
            // Each value scales a view coordinate by camera size over container size, truncated by
            // integer division. Example: a 1920x1080 camera gives width 1080 and height 1920; a
            // 720 px box at left 180, top 300 in a 1080 x 1600 container gives x 180, y 360,
            // cropWidth 720, cropHeight 864.
            x = findViewById<ConstraintLayout>(R.id.capture_crop_layout).left * width / findViewById<ConstraintLayout>(R.id.capture_containter).width
            y = findViewById<ConstraintLayout>(R.id.capture_crop_layout).top * height / findViewById<ConstraintLayout>(R.id.capture_containter).height
            cropWidth = findViewById<ConstraintLayout>(R.id.capture_crop_layout).width * width / findViewById<ConstraintLayout>(R.id.capture_containter).width
            cropHeight = findViewById<ConstraintLayout>(R.id.capture_crop_layout).height * height / findViewById<ConstraintLayout>(R.id.capture_containter).height
            setNeedCapture(true)
            if (handler == null)
            {
                handler = IsCaptureActivityHandler(this@GeneralScanActivity)
            }
        } catch (e: Exception)
        {
            e.printStackTrace()
        }

    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int)
    {

    }

    override fun surfaceCreated(holder: SurfaceHolder)
    {
        // This guard lets repeated callbacks open the camera only once per surface.
        if (!hasSurface)
        {
            hasSurface = true
            initCamera(holder)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder)
    {
        hasSurface = false

    }

    fun getHandler(): Handler?
    {
        return handler
    }


    // Rewinds after each beep so the next start() plays from the beginning.
    private val beepListener = MediaPlayer.OnCompletionListener { mediaPlayer ->
        mediaPlayer.seekTo(0)
    }

    private fun initBeepSound()
    {

        // The player is built once, kept across resumes and released in onDestroy.
        if (playBeep && mediaPlayer == null)
        {
            // Lets the hardware volume keys adjust the music stream that the beep uses.
            setVolumeControlStream(AudioManager.STREAM_MUSIC)
            mediaPlayer = MediaPlayer()
            // AudioAttributes exist from API 21; older versions set the stream type instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                val audioAttributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
                mediaPlayer?.setAudioAttributes(audioAttributes)
            } else
            {
                mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            mediaPlayer?.setOnCompletionListener(beepListener)

            val file = resources.openRawResourceFd(R.raw.beep)
            try
            {
                mediaPlayer?.setDataSource(file.fileDescriptor, file.startOffset, file.length)
                // The descriptor is closed once setDataSource has taken it.
                file.close()
                mediaPlayer?.setVolume(BEEP_VOLUME, BEEP_VOLUME)
                mediaPlayer?.prepare()
            } catch (e: IOException)
            {
                // After a load failure the player is dropped, so playBeepSoundAndVibrate skips the
                // sound but still vibrates, and the next resume tries again.
                mediaPlayer?.release()
                mediaPlayer = null
                try
                {
                    file.close()
                } catch (ignored: IOException)
                {
                }
            }

        }
    }

    private fun playBeepSoundAndVibrate()
    {
        if (playBeep)
        {
            if (mediaPlayer != null)
            {
                mediaPlayer?.start()
            }
        }
        if (vibrate)
        {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // VibrationEffect exists from API 26; earlier versions use the older overload that
            // takes a duration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_DURATION, VibrationEffect.DEFAULT_AMPLITUDE))
            } else
            {
                vibrator.vibrate(VIBRATE_DURATION)
            }
        }
    }

    /**
     * 初始化闪光灯
     */
    private fun initLight()
    {
        // The torch icon starts in the off state, which matches flag = true.
        findViewById<ImageView>(R.id.toolbar_ico).setImageResource(R.mipmap.ico_scan_light_off)
        findViewById<ImageView>(R.id.toolbar_ico).setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.toolbar_ico).setOnClickListener {
            light()
        }
    }


    public open fun isNeedCapture(): Boolean
    {
        return mNeedCapture
    }

    open fun setNeedCapture(needCapture: Boolean)
    {
        mNeedCapture = needCapture
    }

    companion object
    {
        // The beep plays at half volume, and the vibration lasts 200 ms.
        private const val BEEP_VOLUME = 0.50f
        private const val VIBRATE_DURATION = 200L
    }


}
