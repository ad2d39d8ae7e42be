package belmevik.live.game.show;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belmevik.library.Belmevik;

import belmevik.live.game.show.R;

/**
 * Reuses the registration layout. Its Next button starts Belmevik directly with a fixed phone
 * number, email and English, bypassing LanguageActivity and RegisterActivity.
 */
public class TestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Belmevik.getInstance().startBelmevik("5550100000","test.user@mail.test",Belmevik.BelmevikLanguage.ENGLISH);
            }
        });
    }
}
