/*
 * Builds a horizontal summary card from an Opnp_Layout_Abstruct. render inflates R.layout.abstruct
 * and queues the card image with Opnp_View_Parser.imgStruct under layoutIndex. It then walks the
 * model's item layouts, adding a TextView to lText for each text entry and a Button to lButton for
 * each button entry. A button click forwards that button's action, source, type, file name and
 * author to Opnp_View_Parser.sParser. The constructor stores the instance in the static
 * mViewAbstruct, so that field refers to the most recently constructed card.
 */
package com.torbedor.iReader.online.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.online.parser.Opnp_AbsLayout;
import com.torbedor.iReader.online.parser.Opnp_Layout_Abstruct;
import com.torbedor.iReader.online.parser.Opnp_Layout_Button;
import com.torbedor.iReader.online.parser.Opnp_Layout_Image;
import com.torbedor.iReader.online.parser.Opnp_Layout_Layout;
import com.torbedor.iReader.online.parser.Opnp_Layout_Text;
import com.torbedor.newspaper.R;

public class Opnp_View_Layout_Abstruct extends LinearLayout{
	/**
	 * Every constructor call overwrites this, so earlier cards can no longer be reached through
	 * it.
	 */
	public static Opnp_View_Layout_Abstruct mViewAbstruct;
	int itemIndex;
	
	public Activity activity;
	public Context context;
	public Opnp_Layout_Abstruct abstruct;
	public Opnp_Layout_Image img;
	public ImageView abstructImage;
	LinearLayout lAbstruct, lText, lButton;
	public LinearLayout lAbstructImage;
	
	public Opnp_View_Layout_Abstruct(Activity activity,Context context,Opnp_Layout_Abstruct abstruct) {
		super(context);
		this.activity = activity;
		this.context = context;
		this.abstruct = abstruct;
		mViewAbstruct = this;
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	@SuppressWarnings("deprecation")
	public LinearLayout render(final int layoutIndex){
		setPadding(abstruct.getPaddingLeft(),abstruct.getPaddingTop(),abstruct.getPaddingRight(),abstruct.getPaddingBottom());
		setBackgroundColor(Color.WHITE);
		
		// The cast needs the context passed in to be an Activity, or it throws ClassCastException.
		lAbstruct = (LinearLayout)((Activity)context).getLayoutInflater().inflate(R.layout.abstruct, null);
		abstructImage = (ImageView)lAbstruct.findViewById(R.id.abstructImage);
		lText = (LinearLayout)lAbstruct.findViewById(R.id.lText);
		lButton = (LinearLayout)lAbstruct.findViewById(R.id.lButton);
		lAbstructImage = (LinearLayout)lAbstruct.findViewById(R.id.lAbstructImage);
		
		
			// getImage must return non-null. The image is only queued with imgStruct under this
			// card's layoutIndex and is not set on abstructImage here.
			img = abstruct.getImage();
			Opnp_View_Parser.imgStruct.add(img.getImageSrc(), layoutIndex, 5, 0);//取图(图片位置，布局,组件,组件折叠索引)
		
		Opnp_Layout_Layout[] layout = abstruct.getItem();

		// A null item array skips the loop and leaves lText and lButton empty; layout types other
		// than text and button are ignored.
		for(int i=0;layout!=null&&i<layout.length;i++){
			if(layout[i].getLayoutType() == Opnp_AbsLayout.LAYOUT_TYPE_TEXT){
				// The array length comes from getNum, so getItem must supply that many entries.
				Opnp_Layout_Text[] text = new Opnp_Layout_Text[layout[i].getNum()];
				for(int j=0;text!=null&&j<text.length;j++){
					text[j] = (Opnp_Layout_Text)layout[i].getItem(j);

					TextView tv = new TextView(context);
							
					String str = text[j].getTextStr().trim();
					int color = text[j].getTextColor();
					int size = text[j].getTextSize();
					// Only STYLE_BOLD maps to bold; any other style value renders at normal
					// weight.
					int bold = text[j].getStyle() == Opnp_AbsLayout.STYLE_BOLD ? Typeface.BOLD: Typeface.NORMAL; 	// 0 - normal; 1 - bold; 2 - italic; 3 - bolditalic
					
					tv.setText(str);	//内容
					tv.setTextColor(Opnp_View_Parser.getColor(color));	//颜色
					tv.setTextSize(size);	//字体
					tv.setTypeface(Typeface.MONOSPACE, bold);	//粗体
					tv.setPadding(text[j].getPaddingLeft(), text[j].getPaddingTop(), text[j].getPaddingRight(), text[j].getPaddingBottom());
					
					lText.addView(tv);
				}
			}else if(layout[i].getLayoutType() == Opnp_AbsLayout.LAYOUT_TYPE_BUTTON){
				final Opnp_Layout_Button[] button = new Opnp_Layout_Button[layout[i].getNum()];
				for(int j=0;button!=null&&j<button.length;j++){
					// Copied into a final local so that each click listener keeps its own index.
					final int buttonIndex = j;
					button[j] = (Opnp_Layout_Button)layout[i].getItem(j);
					final Button bt = new Button(context);
					final int actionType=button[j].getButtonType();
					// Download buttons get the bun_down_0 drawable and no text. Other buttons with
					// an author get the bun_fov_0 drawable and no text. All remaining buttons show
					// their trimmed string, or empty text when the string is null.
					switch(actionType){
					case Opnp_AbsLayout.ACTION_TYPE_DOWNLOAD:
						bt.setBackgroundResource(R.drawable.bun_down_0);

						bt.setPadding(button[j].getPaddingLeft(), button[j].getPaddingTop(), button[j].getPaddingRight(), button[j].getPaddingBottom());
						break;
					default:
						if(button[j].getAuthor()!=null){
							bt.setBackgroundResource(R.drawable.bun_fov_0);	//收藏按钮
							bt.setPadding(button[j].getPaddingLeft(), button[j].getPaddingTop(), button[j].getPaddingRight(), button[j].getPaddingBottom());	
						}else{
							bt.setPadding(button[j].getPaddingLeft(), button[j].getPaddingTop(), button[j].getPaddingRight(), button[j].getPaddingBottom());	
							if(button[j].getStr()==null){
								bt.setText("");
							}else{
								bt.setText(button[j].getStr().trim()); // 按钮内容
							}
						}
						break;
					}
					
					bt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The button values are read from the model at click time, not when
							// the button is built.
							Opnp_View_Parser.sParser.onAbstructButtonClick(button[buttonIndex].getButtonAction(), button[buttonIndex].getSrc(), button[buttonIndex].getButtonType(),button[buttonIndex].getFileName(),button[buttonIndex].getAuthor());
						}
					});
					
					lButton.addView(bt);
				}
			}
		}
		
		addView(lAbstruct);
		
		return this;
	}
}
