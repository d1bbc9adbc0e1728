/*
 * Returns Typeface objects built from TTF files under the app's assets/fonts folder, one method
 * per file. Each call goes back to Typeface.createFromAsset, because this class keeps no cache of
 * the faces it returns.
 */
package com.alvonix.momento.component;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {
	
/**
 * Supplies the AssetManager for every lookup.
 */
Context context;

	
	public Fonts(Context context) {
		super();
		this.context=context;
	}
	
	
	public Typeface Bellerose(){
		Typeface typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/Bellerose_0.ttf");
		return typeFace;
	}
	
	public Typeface Helveticaneue_light(){
		Typeface typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/helveticaneue_light.ttf");
		return typeFace;
	}
	
	public Typeface Antonio_regular(){
		Typeface typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/Antonio_Regular.ttf");
		return typeFace;
	}
	
	public Typeface Bebas__(){
		Typeface typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/BEBAS__.ttf");
		return typeFace;
	}
	
	public Typeface ChampagneAndLimousinesBold(){
		// Asset names must match the file names exactly, including the spaces and ampersand here.
		Typeface typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/Champagne & Limousines Bold_1.ttf");
		return typeFace;
	}
	
	public Typeface ChampagneAndLimousines(){
		Typeface typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/Champagne & Limousines_1.ttf");
		return typeFace;
	}
	
	public Typeface Impact(){
		Typeface typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/impact.ttf");
		return typeFace;
	}
	
	public Typeface Pacifico(){
		Typeface typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/Pacifico.ttf");
		return typeFace;
	}
	
	public Typeface Aller_it(){
		Typeface typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/Aller_It_0.ttf");
		return typeFace;
	}
	
	public Typeface akzidengroteskbe(){
		// Only this path string decides which asset loads, not the method name.
		Typeface typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/akzidenzgroteskbe-mdcn-webfont.ttf");
		return typeFace;
	}
}
