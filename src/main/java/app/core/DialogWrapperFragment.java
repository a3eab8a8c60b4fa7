/*
 * Wraps an existing Dialog in a DialogFragment so the fragment manager can show it, and forwards
 * cancel events to an optional listener. newInstance requires a non-null dialog, clears the
 * dialog's own cancel and dismiss listeners and stores the dialog. onCreateDialog returns the
 * stored dialog. When none is stored, it turns off dialog display and returns an empty AlertDialog
 * built once and reused.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogWrapperFragment extends DialogFragment
{

  public DialogWrapperFragment()
  {
  }

  @Override
  public void onCancel(DialogInterface dialogInterface)
  {
    // A missing listener simply leaves the cancel unreported.
    DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
    if (onCancelListener != null)
    {
      onCancelListener.onCancel(dialogInterface);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle bundle)
  {
    Dialog d = this.dialog;
    // The dialog field is null when the fragment was created through the no-argument constructor
    // rather than newInstance, as happens when the framework recreates it.
    if (d == null)
    {
      // Turning off showsDialog keeps the placeholder AlertDialog from being displayed.
      this.setShowsDialog(false);
      if (this.fallbackDialog == null)
      {
        this.fallbackDialog = new AlertDialog.Builder(Preconditions.checkNonNullInstance(this.getActivity())).create();
      }
      
      d = this.fallbackDialog;
    }
    return d;
  }

  public static DialogWrapperFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener onCancelListener)
  {
    DialogWrapperFragment dialogWrapperFragment;
    dialogWrapperFragment = new DialogWrapperFragment();
    dialog =  Preconditions.checkNotNull(dialog, "Cannot display null dialog");
    // Clears listeners the dialog already carried, so cancels are reported through this fragment's
    // onCancel and cancelListener.
    dialog.setOnCancelListener(null);
    dialog.setOnDismissListener(null);
    dialogWrapperFragment.dialog =  dialog;
    if (onCancelListener != null)
    {
      dialogWrapperFragment.cancelListener = onCancelListener;
    }
    return dialogWrapperFragment;
  }

  @Override
  public void show(FragmentManager fragmentManager, String string)
  {
    super.show(fragmentManager, string);
  }

  public Dialog dialog;
  public DialogInterface.OnCancelListener cancelListener;
  public Dialog fallbackDialog;
}
