/*
 * Builds and shows a styled modal dialog with a title, either a text message or a caller-supplied
 * view, and up to two buttons. Builder collects text, listeners, cancelability and an optional
 * countdown on the positive button. Its create() inflates R.layout.h_alertdialog, fills and colors
 * it, and sizes the window to a fraction of the display width. Colors and the width fraction are
 * read from the SPUtils store named SP_NAME on every create(); each color falls back to its
 * InitParam static field when its key is absent, and InitParam.save() writes those static fields
 * into the store. The static helpers wrap Builder for one-button alerts and two-button confirms.
 */
package com.telvirex.library.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvirex.library.R;
import com.telvirex.library.utils.SPUtils;
import com.telvirex.library.utils.SizeUtils;

public class HAlertDialog extends Dialog
{
    

	/**
	 * Name of the SPUtils store that Builder reads and InitParam.save() writes; the keys inside it
	 * are the InitParam field names.
	 */
	public final static String              SP_NAME       = "HAlertDialog";

	public static void showSimpleAlert(Context context, String message)
	{
		// Delegates with a fixed default title.
		String title = "提示";
		showSimpleAlert(context, title, message);
	}

	public static void showSimpleAlert(Context context, String title, String message)
	{
		Builder lBuilder = new Builder(context);
		lBuilder.setTitle(title);
		lBuilder.setMessage(message);
		// Listeners given to Builder do not close the dialog by themselves, so this one dismisses
		// it explicitly.
		lBuilder.setPositiveButton("确定", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		HAlertDialog lAlertDialog = lBuilder.create();
		lAlertDialog.show();

	}

	public static void showSimpleConfirm(Context context, String message, OnClickListener confirmClickListener)
	{
		String title = "提示";
		showSimpleConfirm(context, title, message, confirmClickListener);
	}

	public static void showSimpleConfirm(Context context, String title, String message, OnClickListener confirmClickListener)
	{
		Builder lBuilder = new Builder(context);
		lBuilder.setTitle(title);
		lBuilder.setMessage(message);
		// The caller's listener receives the dialog as its first argument and must dismiss it
		// itself if the dialog should close on confirm.
		lBuilder.setPositiveButton("确定", confirmClickListener);
		lBuilder.setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		HAlertDialog lAlertDialog = lBuilder.create();
		lAlertDialog.show();

	}

	public HAlertDialog(Context context)
	{
		super(context);
	}

	public HAlertDialog(Context context, int theme)
	{
		super(context, theme);
	}

	

	/**
	 * HAlertDialog的构造类
	 */
	public static class Builder
	{
		private String                message;
		private String                title;
		private String                positiveButtonText;
		private String                negativeButtonText;
		private View                  contentView;

		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private DialogInterface.OnCancelListener cancelListener;

		/**
		 * 倒计时以毫秒为单位
		 */
		private int                              positiveButtonEnableDelay = 0;

		/**
		 * Applies both to the back key and to taps outside the window.
		 */
		private boolean                          isCancelable              = true;

		private Context                          context;
		/**
		 * Set by casting the context, so the Builder needs an Activity; its window manager
		 * supplies the display width.
		 */
		private Activity activity;
		/**
		 * These view references come from the most recent create(), and each call overwrites them;
		 * the countdown callbacks read btn_confirm through this field.
		 */
		TextView                                 tv_title;
		LinearLayout                           ll_contentBody;
		Button                                 btn_cancel;
		Button                                 btn_confirm;
		TextView                               tv_body;


		/**
		 * Builder的构造函数
		 * 
		 * @param context
		 */
		public Builder(Context context)
		{
			this.context = context;
			// Throws ClassCastException at construction when the context is not an Activity.
			activity = (Activity) context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message)
		{
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message)
		{
			// getText returns a CharSequence, and the cast holds only for resource text without
			// style spans; the same applies to the other resource-id setters.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title)
		{
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */

		public Builder setTitle(String title)
		{
			this.title = title;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog. If a content view is set,
		 * the message is not shown.
		 * 
		 * @param view
		 * @return
		 */
		public Builder setContentView(View view)
		{
			this.contentView = view;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener)
		{
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener)
		{
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * 设置positiveButton enable的倒计时
		 * 
		 * @param delay
		 *            单位为毫秒
		 * @return
		 */
		public Builder setPositiveButtonEnableDelay(int delay)
		{
			this.positiveButtonEnableDelay = delay;
			return this;
		}

		/**
		 * 设置返回键按下，dialog是否关闭
		 * 
		 * @param isCancelable
		 * @return
		 */
		public Builder setCancelable(boolean isCancelable)
		{
			this.isCancelable = isCancelable;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener)
		{
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener)
		{
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 设置dialog被取消时的监听
		 * 
		 * @param listener
		 * @return
		 */
		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener)
		{
			this.cancelListener = listener;
			return this;
		}

		/**
		 * Show the HAlertDialog
		 */
		public HAlertDialog show()
		{
			// create() already sets the width, and it is applied again here to the window after it
			// is shown.
			HAlertDialog dialog = create();
			dialog.show();
			Display d = activity.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			// The width fraction comes from the store and is 0.75 when nothing is saved; for
			// example, a 1080 px wide display gives 810 px.
			p.width = (int) (d.getWidth() * SPUtils.getInstance(SP_NAME).getFloat("dialogWidthPercent",0.75f));
			dialog.getWindow().setAttributes(p);
			return dialog;
		}

		/**
		 * Creates the HAlertDialog
		 * 
		 * @return
		 */
		public HAlertDialog create()
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final HAlertDialog dialog = new HAlertDialog(context, R.style.h_dialog_style);
			dialog.setCanceledOnTouchOutside(isCancelable);
			dialog.setCancelable(isCancelable);
			if (cancelListener != null)
			{
				dialog.setOnCancelListener(cancelListener);
			}
	
			View layout = inflater.inflate(R.layout.h_alertdialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// The views are looked up first because initDialogColor() dereferences every one of
			// these fields.
			tv_title = (TextView) layout.findViewById(R.id.title);
			ll_contentBody = (LinearLayout) layout.findViewById(R.id.content_body);
			tv_body = (TextView) layout.findViewById(R.id.body);
			btn_cancel = (Button) layout.findViewById(R.id.cancel_btn);
			btn_confirm = (Button) layout.findViewById(R.id.ok_btn);
			
			initDialogColor();
			tv_title.setText(title);

			
			// A custom view takes precedence over the message. The body text is hidden, and the
			// container is cleared so that it holds only this view.
			if (contentView != null)
			{
				ll_contentBody.setVisibility(View.VISIBLE);
				tv_body.setVisibility(View.GONE);
				ll_contentBody.removeAllViews();
				ll_contentBody.addView(contentView);
			}
			else if (message != null)
			{
				// In the message-only case the custom-view container is hidden. When neither is
				// set, both views keep their inflated state.
				ll_contentBody.setVisibility(View.GONE);
				tv_body.setText(message);
			}

			//根据各个属性值设置正负按钮显示
			if (positiveButtonText != null)
			{
				btn_confirm.setText(positiveButtonText);
				// The countdown runs only for delays above one second. With 3000, the button is
				// disabled, and each tick shows the whole seconds left by integer division, so
				// 2999 ms shows 2. onFinish then re-enables the button and restores its text.
				if (positiveButtonEnableDelay > 1000)
				{
					btn_confirm.setEnabled(false);
					CountDownTimer ctd = new CountDownTimer(positiveButtonEnableDelay, 1000) {

						@Override
						public void onTick(long millisUntilFinished)
						{
							btn_confirm.setText(millisUntilFinished / 1000
									+ "秒");
						}

						@Override
						public void onFinish()
						{
							btn_confirm.setEnabled(true);
							btn_confirm.setText(positiveButtonText);
						}
					};
					ctd.start();
				}

				// Without a listener the button gets no click handler, so tapping it does nothing
				// and the dialog stays open.
				if (positiveButtonClickListener != null)
				{
					btn_confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							// Reports the click as BUTTON_POSITIVE and leaves dismissal to the
							// listener.
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			}
			else
			{
				// 如果未设置，则隐藏右侧按钮
				btn_confirm.setVisibility(View.GONE);
			}
	
			if (negativeButtonText != null)
			{
				btn_cancel.setText(negativeButtonText);
				// As with the positive button, a null listener leaves the cancel button without a
				// handler, and dismissal is left to the listener.
				if (negativeButtonClickListener != null)
				{
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				//否则隐藏左侧按钮，并给右侧按钮设置底部圆角
				btn_cancel.setVisibility(View.GONE);
				// GradientDrawable radii come in x,y pairs for top-left, top-right, bottom-right
				// and bottom-left. Here the top corners are square and the bottom corners are 3
				// dp, so only the lone button's bottom corners are rounded.
				float[] radius = new float[]{0,0,0,0,SizeUtils.dp2px(3),SizeUtils.dp2px(3),SizeUtils.dp2px(3),SizeUtils.dp2px(3)};
				// Reapplies the stored background color together with the new corner radii.
				shapeSolid(btn_confirm, SPUtils.getInstance(SP_NAME).getInt("posiBtnBgColor", InitParam.posiBtnBgColor), radius);
				
			}
			dialog.setContentView(layout);
	
			Display d = activity.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			// Uses the same width rule as show(), so a dialog that the caller creates and shows
			// directly also gets the fraction.
			p.width = (int) (d.getWidth() * SPUtils.getInstance(SP_NAME).getFloat("dialogWidthPercent",0.75f));
			dialog.getWindow().setAttributes(p);
			return dialog;
	
		}
		
		/**
		 * Each color is the stored value under the key named after its InitParam field, or that
		 * field's current value when nothing is saved.
		 */
		private void initDialogColor(){
			tv_title.setTextColor(SPUtils.getInstance(SP_NAME).getInt("titleTxtColor", InitParam.titleTxtColor));
			shapeSolid(tv_title, SPUtils.getInstance(SP_NAME).getInt("titleBgColor", InitParam.titleBgColor), null);
			tv_body.setTextColor(SPUtils.getInstance(SP_NAME).getInt("bodyTxtColor", InitParam.bodyTxtColor));
			tv_body.setBackgroundColor(SPUtils.getInstance(SP_NAME).getInt("bodyBgColor", InitParam.bodyBgColor));
			btn_cancel.setTextColor(SPUtils.getInstance(SP_NAME).getInt("negiBtnTxtColor", InitParam.negiBtnTxtColor));
			shapeSolid(btn_cancel, SPUtils.getInstance(SP_NAME).getInt("negiBtnBgColor", InitParam.negiBtnBgColor), null);
			btn_confirm.setTextColor(SPUtils.getInstance(SP_NAME).getInt("posiBtnTxtColor", InitParam.posiBtnTxtColor));
			shapeSolid(btn_confirm, SPUtils.getInstance(SP_NAME).getInt("posiBtnBgColor", InitParam.posiBtnBgColor), null);

		}
		/**
		 * The view's background must be a GradientDrawable, or the cast throws. Radii arrays that
		 * do not have exactly eight values are ignored, leaving the corners unchanged.
		 */
		public void shapeSolid(View view, int color, float[] radius){
			GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground().mutate();//各弹窗的按钮不共用同一份颜色和圆角
			gradientDrawable.setColor(color);
			if (radius != null && radius.length == 8){
				gradientDrawable.setCornerRadii(radius);
			}

		}
	}

	/**
	 * 配置HAlertDialog的初始化参数
	 * 
	 * @usage new HAlertDialog.InitParam().setX(X).save();
	 */
	public static class InitParam {
		/**
		 * These are static, process-wide values. The color fields are create()'s fallbacks
		 * whenever the store lacks their key, while dialogWidthPercent reaches dialogs only
		 * through save().
		 */
		public static float dialogWidthPercent = 0.75f;

		public static int titleBgColor = Color.parseColor("#FFFFFF");
		public static int titleTxtColor = Color.parseColor("#4cb5f1");
		
		public static int bodyBgColor = Color.parseColor("#FFFFFF");
		public static int bodyTxtColor = Color.parseColor("#7B7B7B");

		public static int posiBtnBgColor = Color.parseColor("#FFFFFF");
		public static int posiBtnTxtColor = Color.parseColor("#4cb5f1");

		public static int negiBtnBgColor = Color.parseColor("#FFFFFF");
		public static int negiBtnTxtColor = Color.parseColor("#666666");
		
		/**
		 * Returns this so that setters chain before save(), as in the usage note.
		 */
		public InitParam setDialogWidthPercent(float dialogWidthPercent) {
			InitParam.dialogWidthPercent = dialogWidthPercent;
			return this;
		}

		public InitParam setTitleBgColor(int titleBgColor) {
			InitParam.titleBgColor = titleBgColor;
			return this;
		}

		public InitParam setTitleTxtColor(int titleTxtColor) {
			InitParam.titleTxtColor = titleTxtColor;
			return this;
		}

		public InitParam setBodyBgColor(int bodyBgColor) {
			InitParam.bodyBgColor = bodyBgColor;
			return this;
		}

		public InitParam setBodyTxtColor(int bodyTxtColor) {
			InitParam.bodyTxtColor = bodyTxtColor;
			return this;
		}

		public InitParam setPosiBtnBgColor(int posiBtnBgColor) {
			InitParam.posiBtnBgColor = posiBtnBgColor;
			return this;
		}

		public InitParam setPosiBtnTxtColor(int posiBtnTxtColor) {
			InitParam.posiBtnTxtColor = posiBtnTxtColor;
			return this;
		}

		public InitParam setNegiBtnBgColor(int negiBtnBgColor) {
			InitParam.negiBtnBgColor = negiBtnBgColor;
			return this;
		}

		public InitParam setNegiBtnTxtColor(int negiBtnTxtColor) {
			InitParam.negiBtnTxtColor = negiBtnTxtColor;
			return this;
		}

		/**
		 * Writes every static field to the store; once saved, stored values take precedence over
		 * later setter calls until save() runs again.
		 */
		public void save() {
			
			SPUtils.getInstance(SP_NAME).put("titleBgColor", InitParam.titleBgColor);
			SPUtils.getInstance(SP_NAME).put("titleTxtColor", InitParam.titleTxtColor);
			
			SPUtils.getInstance(SP_NAME).put("bodyBgColor", InitParam.bodyBgColor);
			SPUtils.getInstance(SP_NAME).put("bodyTxtColor", InitParam.bodyTxtColor);
			
			SPUtils.getInstance(SP_NAME).put("posiBtnBgColor", InitParam.posiBtnBgColor);
			SPUtils.getInstance(SP_NAME).put("posiBtnTxtColor", InitParam.posiBtnTxtColor);
			
			SPUtils.getInstance(SP_NAME).put("negiBtnBgColor", InitParam.negiBtnBgColor);
			SPUtils.getInstance(SP_NAME).put("negiBtnTxtColor", InitParam.negiBtnTxtColor);
			
			SPUtils.getInstance(SP_NAME).put("dialogWidthPercent", InitParam.dialogWidthPercent);
		}



	}
}
