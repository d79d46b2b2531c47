/*
 * Wraps a titleless Dialog that has a body title and two buttons, with the button texts taken from
 * the constructor. The show methods can add optional parts: an edit text, a header with text and
 * image, or both. Building the object does not display it; one show method must be called, and the
 * caller attaches button handlers through the getters.
 */
package com.DalroVo.YoYo.Classes;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DalroVo.YoYo.R;

public class CustomDialog {
    Dialog dialog;
    TextView bodyTitle;
    Button btnPositive , btnNegative ;
    EditText editText ;
    ImageView headerImage;
    TextView headerTitle;

    public CustomDialog(Activity activity , String titleString , String positiveButtonText , String negativeButtonText) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do nothing. Only dismissDialog closes it, so both buttons
        // need handlers that call it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.activity_custom_dialog);
        bodyTitle = dialog.findViewById(R.id.dialog_bodyTitle);
        // A null or empty title sets the body title to GONE, so it takes no space in the layout.
        if (titleString == null || titleString.isEmpty() ){
            bodyTitle.setVisibility(View.GONE);
        }
        bodyTitle.setText(titleString);

        btnPositive = dialog.findViewById(R.id.btnPositive);
        btnPositive.setText(positiveButtonText);
        btnNegative = dialog.findViewById(R.id.btnNegative);
        btnNegative.setText(negativeButtonText);
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * editText is looked up only here and in showDialogWithEditTextAndHeader, so getEditText and
     * setEditText need one of these two called first.
     */
    public void showDialogWithEditText(){
        editText = dialog.findViewById(R.id.dialogEditText);
        editText.setVisibility(View.VISIBLE);
        dialog.show();
    }

    public void showDialogWithEditTextAndHeader(String headerText , Drawable drawable){
        LinearLayout headerDialogLL = dialog.findViewById(R.id.headerDialogLL);
        headerDialogLL.setVisibility(View.VISIBLE);
        headerImage = dialog.findViewById(R.id.dialog_Image);
        headerTitle = dialog.findViewById(R.id.dialog_headerTitle);
        headerTitle.setText(headerText);
        // A null drawable leaves whatever image the layout already gives the header.
        if (drawable != null)
            headerImage.setImageDrawable(drawable);
        editText = dialog.findViewById(R.id.dialogEditText);
        editText.setVisibility(View.VISIBLE);
        dialog.show();
    }

    public void showDialogWithHeader( String headerText , Drawable drawable) {
        LinearLayout headerDialogLL = dialog.findViewById(R.id.headerDialogLL);
        headerDialogLL.setVisibility(View.VISIBLE);
        headerImage = dialog.findViewById(R.id.dialog_Image);
        headerTitle = dialog.findViewById(R.id.dialog_headerTitle);
        headerTitle.setText(headerText);
        if (drawable != null)
            headerImage.setImageDrawable(drawable);
        dialog.show();
    }

    public void dismissDialog(){
        dialog.dismiss();
    }

    public Button getBtnPositive() {
        return btnPositive;
    }

    public Button getBtnNegative() {
        return btnNegative;
    }

    public void setEditText(String editText) {
        this.editText.setText(editText);
    }

    /**
     * The text comes back trimmed, so a blank entry returns an empty string.
     */
    public String getEditText() {
        return this.editText.getText().toString().trim();
    }
}
