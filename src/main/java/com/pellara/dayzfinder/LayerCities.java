/*
 * Draws place-name labels as a Drawable layer over a square map SIZEMAPPIXEL pixels wide. The
 * constructor stores a list selector and the reciprocal of the zoom, and draw uses both to pick
 * one of six hard-coded label lists, so a closer zoom shows more names. Each entry holds a name
 * and two map coordinates in parentheses. On every draw the entries are parsed, scaled to pixels
 * and drawn with text sized to the zoom, each inside its own clip. There are no setters, so a
 * different selector or zoom needs a new instance.
 */
package com.pellara.dayzfinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class LayerCities extends Drawable {

	private Context mContext;
	private Bitmap mFinalbitmap;
	private Paint mPaint;
	/**
	 * Holds the reciprocal of the constructor's zoom. draw compares it with 0.60 and 0.20 to
	 * choose a list, and scales the text size by it.
	 */
	private float floatZoom;
	/**
	 * Picks the list set: 1 selects the Latin-spelled lists and 2 the Cyrillic ones.
	 */
	private int iCities;
	private static final int SIZEMAPPIXEL = 4000;


	/**
	 * For example, a zoom of 2 stores floatZoom 0.5, and a zoom of 0.25 stores 4.
	 */
	public LayerCities(Context context, float zoom, int iCitiesTmp) {
		mContext = context;
		iCities = iCitiesTmp;
		floatZoom = 1 / zoom;
	}

	@Override
	public void draw(Canvas canvas) {
		// Paired with the restore at the end of draw, so the canvas is handed back in the state it
		// arrived in.
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		String[] separated0 = null;
		String[] separated = null;
		String[] recipesTmp = null;
		
		// Each entry is " name  (x-y)". The '-' splits the two coordinates, so neither coordinate
		// can be negative. Each longer list repeats every entry of the shorter one before it.
		String[] recipes_0 = 
		{
		" Airfield  (41-51)",
		" Черногорск  (67-128)",
		" Электрозаводск  (103-132)",
		" Березино  (120.41-62.63)"
		};

		String[] recipes_1 = 
		{
		" Military base  (21.50-120.33)",
		" Military base  (45.35-70.59)",	
		" Airstrip  (50-130)",
		" Airstrip  (121-26.80)",
		" Airfield  (41-51)",
		" Cветлоярск  (139.48-21.38)",
		" Hовос\u00ebлки  (61-121)",		
		" Черногорск  (67-128)",
		" Электрозаводск  (103-132)",
		" Березино  (120.41-62.63)",
		" Зеленогорск  (27.46-100.65)",
		" Красностав  (110.84-30.10)",
		" Старый Собор  (61-76)",
		" Солнечный  (134-91)",
		" Дубки  (66.72-117.55)",
		" Горка  (95.49-65.50)",
		" Выбор  (38.33-64.59)",
		" Чапаевск  (57-128)"
		};
		
		String[] recipes_2 = 
		{
		" Rog[Castle]  (112.51-110.68)",
		" Zub[Castle]  (65.44-97.59)",
		" Devil Castle  (68.85-39.20)",
		" Black Moutain[Castle]  (102.80-33.10)",
		" rify  (138-42)",

		" Military base  (21.50-120.33)",
		" Military base  (45.35-70.59)",	
		" Airstrip  (50-130)",
		" Airstrip  (121-26.80)",
		" Airfield  (41-51)",
		" Cветлоярск  (139.48-21.38)",
		" Hовос\u00ebлки  (61-121)",
		" Кумирня  (83.78-93.73)",				
		" Черногорск  (67-128)",
		" Электрозаводск  (103-132)",
		" Березино  (120.41-62.63)",
		" Зеленогорск  (27.46-100.65)",
		" Красностав  (110.84-30.10)",
		" Старый Собор  (61-76)",
		" Солнечный  (134-91)",
		" Балота  (45-129)",
		" Каменка  (18.57-131.30)",
		" Камышово  (120.78-118)",
		" Комарово  (36.36-128.77)",
		" Нижнее  (129-73)",
		" Пригородки  (80-120)",
		" Бор  (33.33-114.16)",
		" Долина  (112-88)",		
		" Дубки  (66.72-117.55)",
		" Дрожино  (33.75-104.34)",
		" Дубровка  (104-55)",			
		" Горка  (95.49-65.50)",
		" Гришино  (59.78-50.16)",
		" Гуглово  (84.43-86.70)",
		" Гвоздно  (86.89-34.26)",
		" Кабанино  (53.43-67.56)",
		" Хелм  (123-46)",
		" Козловка  (44-107.36)",
		" Лопатино  (27.23-53.64)",		
		" Могилевка  (75.43-102)",
		" Мста  (112.73-98.72)",
		" Мышкино  (20.28-80.25)",
		" Надеждино  (58.52-106)",
		" Новый Собор  (70.49-76.90)",
		" Орловец  (121.28-80.85)",
		" Ольша  (133.62-24.64)",
		" Павлово  (16.72-115.41)",
		" Петровка  (49.81-23.72)",
		" Погоревка  (44.57-89.51)",
		" Поляна  (107-73)",
		" Пулково  (49.49-97.51)",
		" Пуста  (91.48-114)",
		" Пустошка  (30.52-74.41)",
		" Рогово  (47.41-85.54)",
		" Шаховка  (96.51-88.9)",
		" Сосновка  (25.38-90)",
		" Старое  (101-99)",
		" Тулга  (127.78-109.10)",
		" Чапаевск  (57-128)",	
		" Выбор  (38.33-64.59)",
		" Вышное  (65.54-92.86)"
		};

		
	
			// Latin-spelled counterparts of the three Cyrillic lists, with the same coordinates.
			String[] recipes2_0 = 
			{
			" Airfield  (41-51)",
			" Chernogorsk  (67-128)",
			" Elektrozavodsk  (103-132)",
			" Berezino  (120.41-62.63)"
			};

			String[] recipes2_1 = 
			{
			" Military base  (21.50-120.33)",
			" Military base  (45.35-70.59)",	
			" Airstrip  (50-130)",
			" Airstrip  (121-26.80)",
			" Airfield  (41-51)",
			" Svetlojarsk  (139.48-21.38)",
			" Novolselky  (61-121)",		
			" Chernogorsk  (67-128)",
			" Elektrozavodsk  (103-132)",
			" Berezino  (120.41-62.63)",
			" Zelenogorsk  (27.46-100.65)",
			" Krasnostav  (110.84-30.10)",
			" Stary Sobor  (61-76)",
			" Solnichniy  (134-91)",
			" Dubky  (66.72-117.55)",
			" Gorka  (95.49-65.50)",
			" Vybor  (38.33-64.59)",
			" Chapaevsk  (57-128)"
			};
			
			String[] recipes2_2 = 
			{
			" Rog[Castle]  (112.51-110.68)",
			" Zub[Castle]  (65.44-97.59)",
			" Devil Castle  (68.85-39.20)",
			" Black Moutain[Castle]  (102.80-33.10)",
			" rify  (138-42)",

			" Military base  (21.50-120.33)",
			" Military base  (45.35-70.59)",	
			" Airstrip  (50-130)",
			" Airstrip  (121-26.80)",
			" Airfield  (41-51)",
			" Svetlojarsk  (139.48-21.38)",
			" Novolselky  (61-121)",
			" Kumyrna  (83.78-93.73)",				
			" Chernogorsk  (67-128)",
			" Elektrozavodsk  (103-132)",
			" Berezino  (120.41-62.63)",
			" Zelenogorsk  (27.46-100.65)",
			" Krasnostav  (110.84-30.10)",
			" Stary Sobor  (61-76)",
			" Solnichniy  (134-91)",
			" Balota  (45-129)",
			" Kamenka  (18.57-131.30)",
			" Kamyshovo  (120.78-118)",
			" Komarovo  (36.36-128.77)",
			" Nizhnoye  (129-73)",
			" Prigorodki  (80-120)",
			" Bor  (33.33-114.16)",
			" Dolina  (112-88)",		
			" Dubky  (66.72-117.55)",
			" Drozhino  (33.75-104.34)",
			" Dubrovka  (104-55)",			
			" Gorka  (95.49-65.50)",
			" Grishino  (59.78-50.16)",
			" Guglovo  (84.43-86.70)",
			" Gvozdno  (86.89-34.26)",
			" Kabanino  (53.43-67.56)",
			" Khelm  (123-46)",
			" Kozlovka  (44-107.36)",
			" Lopatino  (27.23-53.64)",		
			" Mogilevka  (75.43-102)",
			" Msta  (112.73-98.72)",
			" Myshkino  (20.28-80.25)",
			" Nadezhdino  (58.52-106)",
			" Novy Sobor  (70.49-76.90)",
			" Orlovets  (121.28-80.85)",
			" Olsha  (133.62-24.64)",
			" Pavlovo  (16.72-115.41)",
			" Petrovka  (49.81-23.72)",
			" Pogorevka  (44.57-89.51)",
			" Polana  (107-73)",
			" Pulkovo  (49.49-97.51)",
			" Pusta  (91.48-114)",
			" Pustoshka  (30.52-74.41)",
			" Rogovo  (47.41-85.54)",
			" Shakhovka  (96.51-88.9)",
			" Sosnovka  (25.38-90)",
			" Staroye  (101-99)",
			" Tulga  (127.78-109.10)",
			" Chapaevsk  (57-128)",	
			" Vybor  (38.33-64.59)",
			" Vyshnoye  (65.54-92.86)"
			};			
	
	
	// Setting up the paint to draw

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setARGB(255, 200, 200, 200);
		mPaint.setStrokeWidth(2);
		mPaint.setStyle(Paint.Style.FILL);
		// Example: a zoom of 1 gives 1.0, which selects the short list. A zoom of 2 gives 0.5,
		// which selects the middle list. A zoom of 10 gives 0.1, which selects the full list.
		if (iCities==1 && floatZoom > 0.60F) {recipesTmp=recipes2_0;} 
		if (iCities==1 && floatZoom <=0.60F && floatZoom > 0.20F){recipesTmp=recipes2_1;} 
		// iCities must be 1 or 2 and floatZoom must be non-negative. Otherwise no branch matches,
		// recipesTmp stays null, and the loop below throws NullPointerException.
		if (iCities==1 && floatZoom <= 0.20F && floatZoom >= 00.0F){recipesTmp=recipes2_2;} 				
		if (iCities==2 && floatZoom > 0.60F) {recipesTmp=recipes_0;} 
		if (iCities==2 && floatZoom <=0.60F && floatZoom > 0.20F){recipesTmp=recipes_1;} 
		if (iCities==2 && floatZoom <= 0.20F && floatZoom >= 00.0F){recipesTmp=recipes_2;} 		
		// The text shrinks as the zoom grows: a zoom of 2 gives a text size of 125.
		mPaint.setTextSize( 250 * floatZoom);			


	String strname= "";
	String szX= "";
	String szY= "";			
	Float fX;			
	Float fY;			
		
		for (String entry : recipesTmp)
        {
            // Trace for " Airfield  (41-51)": splitting on " (" gives " Airfield " and "41-51)".
            // Stripping the parentheses leaves "41-51", and splitting on '-' gives "41" and "51".
            separated0 = entry.split(" \\(");
            strname=separated0[0];
            entry=separated0[1];
            entry=entry.replaceAll("\\)","");
            entry=entry.replaceAll("\\(","");            
            separated = entry.split("-");
            szX=separated[0];
            szY=separated[1];            
           fX = Float.parseFloat(szX);
           fY = Float.parseFloat(szY);			
		
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			Rect bounds = new Rect();

			bounds.right = (int) mPaint.measureText(strname, 0, strname.length()); 
			bounds.bottom = (int) (mPaint.descent() - mPaint.ascent());

			// The coordinates are scaled by SIZEMAPPIXEL/155.57 and the label is centred by half
			// its width. For example, 41 maps to about 1054.2 before the text offset, and 51 maps
			// to about 1311.3.
			float x = (float) (fX * SIZEMAPPIXEL / 155.57) - bounds.right / 2;
			float y = (float) (fY * SIZEMAPPIXEL / 155.57) - bounds.bottom / 2;

			// The clip reaches one full label width and height on each side of the drawing point,
			// so it contains the whole label.
			canvas.clipRect(x - bounds.right, y - bounds.bottom, x + bounds.right, y + bounds.bottom);
			canvas.drawText(strname, x,y, mPaint);				
			canvas.restore();
		
			
		}
		canvas.restore();
	}

	/**
	 * Scales with filtering. Any failure, including OutOfMemoryError, is printed and returns null.
	 */
	public Bitmap resizeImage(Bitmap image, final int maxWidth, final int maxHeight) {
		Bitmap resizedImage = null;

		try {
			resizedImage = Bitmap.createScaledBitmap(image, maxWidth, maxHeight, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resizedImage;
	}

	/**
	 * Redraws on every level change and reports that the appearance changed.
	 */
	@Override
	protected boolean onLevelChange(int level) {
		invalidateSelf();
		return true;
	}

	/**
	 * Ignored: the layer's paint colour is fixed in draw.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	/**
	 * Reported as translucent because only the labels are painted.
	 */
	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
