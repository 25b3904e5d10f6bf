package app.listeners;

import android.content.DialogInterface;

import com.melmetro.app.MainActivity;
import com.melmetro.app.ProfileActivity;

/**
 * Closes a dialog; modes 0 to 3 cancel it, so any cancel listener also runs, while 4 and above
 * only dismiss it.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
   public final int mode;

   public DialogDismissListener(int mode) {
      this.mode = mode;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int i) {
      switch (mode) {
         case 0:
            int i_ = MainActivity.requestCode;
            dialogInterface.cancel();
            break;
         case 1:
            dialogInterface.cancel();
            break;
         case 2:
            String[] permissions = ProfileActivity.permissions;
            dialogInterface.cancel();
            break;
         case 3:
            String[] list = ProfileActivity.permissions;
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
