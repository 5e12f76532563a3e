/*
 * Shows the splash layout full screen and waits for the view model's openLiveData to emit, then
 * finishes itself and starts MainActivity.
 */
package ussd.miron.soft.uz

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import ussd.miron.soft.uz.viewmodel.SplashViewModel

class SplashActivity : AppCompatActivity() {

    private val viewModel by viewModels<SplashViewModel>()

    /**
     * Finishing the splash keeps it off the back stack, so pressing back in MainActivity won't
     * return here.
     */
    private val openNextObserver = Observer<Unit> {
        finish()
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        viewModel.openLiveData.observe(this, openNextObserver)
    }
}
