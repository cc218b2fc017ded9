/*
 * Takes the typed name, trimmed, as the user's profile and then opens the home; an empty name only
 * shows a message.
 */
package com.obreno.apps.pregnancy.view.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.common.UserState;
import com.obreno.apps.pregnancy.view.MainActivity;

/**
 * Registration: the user's name becomes the profile, and the home opens.
 */
public class WelcomeActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);

    final EditText nameEditText = findViewById(R.id.name_edit_text);
    findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String name = nameEditText.getText().toString().trim();
        // Because the text is trimmed first, a name of only spaces counts as empty.
        if (name.isEmpty()) {
          Toast.makeText(WelcomeActivity.this, R.string.welcome_name_required, Toast.LENGTH_SHORT).show();
          return;
        }
        // The profile is saved before MainActivity starts, so its registration check finds it and
        // shows the home list.
        UserState.getInstance().setProfile(name);
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        // Finished so that pressing back from the home does not return to registration.
        finish();
      }
    });
  }
}
