/*
 * Shows a title-less dialog with a message and one or two buttons, all set in a bold font loaded
 * from the app's assets, and reports which button was pressed. The constructor only stores the
 * three texts. The views are found and filled in onCreate, so the texts take effect when the
 * dialog is first shown. The listener given to setListener receives Yes or No, and the dialog then
 * dismisses itself. Any exception in building the dialog or handling a click is logged rather than
 * thrown.
 */
package renraria.net.marasitebyan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.mobyan.logApi.logError;

import renraria.net.marasitebyan.Interface.OnCustomDialogButtonClicked;

public class CustomDialogClassmaddah  extends Dialog implements
        android.view.View.OnClickListener {
	
    public Dialog d;
    public TextView txt_dialog;
    public Button btn_yes, btn_no;
    OnCustomDialogButtonClicked onCustomDialogButtonClicked;
    public Context context;
	/**
	 * Codes passed to the listener: 1 for the positive button and 2 for the negative one.
	 */
	public static int Yes=1;
	public static int No=2;
	String dialogText;
	String positiveText;
	String negativeText;
 
    public CustomDialogClassmaddah(Context context,String dialogText,String positiveText,
    	String negativeText) {
        super(context);
        this.context=context;
        this.dialogText=dialogText;
        this.positiveText=positiveText;
        this.negativeText=negativeText;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		try {		
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.custom_dialog);
			txt_dialog = (TextView) findViewById(R.id.txt_dialog);
			txt_dialog.setText(dialogText);
			
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Samim-Bold-FD.ttf");
			txt_dialog.setTypeface(typeface);
			btn_yes = (Button) findViewById(R.id.btn_yes);
			btn_yes.setText(positiveText);
			btn_yes.setOnClickListener(this);
			btn_yes.setTypeface(typeface);
			btn_no = (Button) findViewById(R.id.btn_no);
			// A null negative text removes the second button from the layout, so the dialog
			// becomes a single-button notice. That button never gets a click listener and can only
			// report Yes.
			if(negativeText!=null){
				btn_no.setOnClickListener(this);
				btn_no.setText(negativeText);
			}else{
				btn_no.setVisibility(View.GONE);
			}
			btn_no.setTypeface(typeface);
			}catch(Exception ex){
			logError.getInstance().LogError(ex);
		}
    }

    @Override
    public void onClick(View v) {
        try{
           switch (v.getId()) {
            case R.id.btn_yes:
            	onCustomDialogButtonClicked.onClick(Yes);
                dismiss();
                break;
            case R.id.btn_no:
            	onCustomDialogButtonClicked.onClick(No);
                dismiss();
                break;
            default:
                break;
        }
        dismiss();
    }catch(Exception ex){ 
			logError.getInstance().LogError(ex);
	}
}
    /**
     * Must be called before the user can click. Otherwise onClick fails inside its try, the
     * failure is only logged, and the dialog stays open.
     */
    public  void setListener(OnCustomDialogButtonClicked listener){
    	onCustomDialogButtonClicked=listener;
    }
}
