package app.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.melmetro.app.MainActivity;
import com.melmetro.app.ProfileActivity;
import com.melmetro.app.SignUpActivity;
import com.melmetro.app.ads.AdsBrowserActivity;

/**
 * Closes a dialog; modes 0 to 3 cancel it, so any cancel listener also runs, while 4 and above
 * only dismiss it.
 * As a view click listener (with a target): 3 dismisses the target Dialog, 4 is the sign-up button
 * of a SignUpActivity, any other mode closes an AdsBrowserActivity.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener, View.OnClickListener {
   public final int mode;
   public final Object target;

   public DialogDismissListener(int mode) {
      this.mode = mode;
      this.target = null;
   }

   public DialogDismissListener(int mode, Object target) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public void onClick(View view) {
      switch (mode) {
         case 3:
            ((Dialog) target).dismiss();
            break;
         case 4:
            ((SignUpActivity) target).btSignUpTapped(view);
            break;
         default:
            ((AdsBrowserActivity) target).finish();
            break;
      }
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int i) {
      switch (mode) {
         case 0:
            int i_ = MainActivity.DEFAULT_VALUE;
            dialogInterface.cancel();
            break;
         case 1:
            dialogInterface.cancel();
            break;
         case 2:
            String[] permissions = ProfileActivity.storagePermissions;
            dialogInterface.cancel();
            break;
         case 3:
            String[] list = ProfileActivity.storagePermissions;
            dialogInterface.cancel();
            break;
         case 4:
            dialogInterface.dismiss();
            break;
         default:
            dialogInterface.dismiss();
            break;
      }
   }
}
