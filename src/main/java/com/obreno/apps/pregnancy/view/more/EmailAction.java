/*
 * Runs the email rows of the More list. "feedback" opens a message to the configured contact
 * address. "tellFriend" opens one with a prepared body and no recipient. Both build an ACTION_SEND
 * intent and show it through a chooser titled with the subject, so the user picks the mail app.
 */
package com.obreno.apps.pregnancy.view.more;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.common.DictionaryReader;
import com.obreno.apps.pregnancy.config.AppContext;
import com.obreno.apps.pregnancy.config.Configuration;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

class EmailAction implements Action {

  private EmailType type;

  EmailAction(DictionaryReader reader) {
    this.type = parseEmailType(reader.getString("emailType"));
  }

  @Override
  public void execute(Context context) {
    switch (type) {
      case FEEDBACK:
        sendFeedback(context);
        break;
      case TELL_FRIEND:
        tellFriend(context);
        break;
    }
  }

  private EmailType parseEmailType(String emailType) {
    EmailType result;
    switch (emailType) {
      case "feedback":
        result = EmailType.FEEDBACK;
        break;
      case "tellFriend":
        result = EmailType.TELL_FRIEND;
        break;
      default:
        result = null;
        break;
    }
    return result;
  }

  private void sendFeedback(Context context) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    // The message/rfc822 type limits the chooser to apps that handle email.
    intent.setType("message/rfc822");
    Configuration configuration = AppContext.getInstance().getConfiguration();
    String subject = context.getString(R.string.more_feedback_email_subject);
    // EXTRA_EMAIL takes an array of addresses; here it holds the one contact address from
    // Configuration.
    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{configuration.getContactInfo().getEmail()});
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    context.startActivity(Intent.createChooser(intent, subject));
  }

  private void tellFriend(Context context) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("message/rfc822");
    String subject = context.getString(R.string.more_tell_friend_email_subject);
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    // The body is the text of the raw tell_friend_email resource, or null if reading it failed.
    intent.putExtra(Intent.EXTRA_TEXT, readTellFriendText(context));
    context.startActivity(Intent.createChooser(intent, subject));
  }

  private String readTellFriendText(Context context) {
    InputStream stream = context.getResources().openRawResource(R.raw.tell_friend_email);
    String result;
    try {
      result = IOUtils.toString(stream);
    } catch (IOException e) {
      Log.e("View", "Unable to parse tell friend file", e);
      result = null;
    } finally {
      // Closed in finally, so the stream is released whether the read succeeded or threw.
      IOUtils.closeQuietly(stream);
    }
    return result;
  }

  enum EmailType {
    FEEDBACK,
    TELL_FRIEND
  }
}
