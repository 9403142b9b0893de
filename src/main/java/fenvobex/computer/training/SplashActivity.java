package fenvobex.computer.training;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ProgressBar;

public class SplashActivity extends Activity {
    protected boolean autoAdvance;
    protected long splashDelay;
    private ProgressBar progressBar;
    private Thread splashThread;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        autoAdvance = true;
        splashDelay = 3000;

        progressBar = findViewById(R.id.progressbar_splash);
        progressBar.setIndeterminate(true);


        // Polls in 100 ms steps and then opens the dashboard. elapsed starts at 100, so a 3000 ms
        // delay gives 29 sleeps, about 2900 ms. The finally block closes the splash even after an
        // interrupt.
        splashThread = new Thread() {
            @Override
            public void run() {

                try {
                    try {
                        // Wait the given period of time
                        long elapsed = 100;
                        while (elapsed < splashDelay ) {
                            Thread.sleep(100);
                            elapsed += 100;

                        }

                        Intent intent = new Intent(SplashActivity.this,
                                DashboardActivity.class);
                        startActivity(intent);
                    } catch(InterruptedException ex){
                        ex.printStackTrace();
                    }


                } finally
                {

                    SplashActivity.this.finish();
                }
            }
        };
        splashThread.start();
    }

    // Leaving the splash stops the wait, so the dashboard is not opened after the user left.
    @Override public void onBackPressed() {
        splashThread.interrupt();
        super.onBackPressed();
    }

    @Override public boolean onTouchEvent(MotionEvent evt) {
        if(evt.getAction() == MotionEvent.ACTION_DOWN) {
            autoAdvance = false;
        }
        // Every touch is consumed.
        return true;
    }
}
