/*
 * Grid of book cards with a set column count. addItem builds an ImageGridItem from a parsed image
 * entry and registers its image source with Opnp_View_Parser.imgStruct under the layout and item
 * indexes, but it does not add the card to the grid itself.
 */
package com.torbedor.iReader.online.ctrllor;

import android.content.Context;
import android.widget.GridView;

import com.torbedor.iReader.online.parser.Opnp_Layout_Image;
import com.torbedor.iReader.online.view.Opnp_View_Parser;
import com.torbedor.newspaper.R;

public class ImageGrid extends GridView{
    public ImageGrid(Context context,int column  ) {
        super(context);
        setNumColumns(column);
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        setSelector(android.R.color.transparent);//取消GridView中Item选中时默认的背景色
        setBackgroundResource(R.drawable.list_books_bg);
    }
    
    /**
     * No bitmap is set here; ImageGridItem.setImage is the only way one reaches the card, and
     * placing the returned card is left to the caller.
     */
    public ImageGridItem addItem(Opnp_Layout_Image item,int layoutIndex,int itemIndex) {
    	ImageGridItem imageGrid = new ImageGridItem(this.getContext());
    	Opnp_View_Parser.imgStruct.add(item.getImageSrc(),layoutIndex,14,itemIndex);
        imageGrid.setImageAction(item.getImageAction());
        imageGrid.setPop(item.getPop());
        imageGrid.setText(item.getImgtext());
        return imageGrid;
    }
}
