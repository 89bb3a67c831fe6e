/*
 * Builds a searchable list of map places from fixed "name (X-Y)" tables, where each line holds an
 * optional distance, a lettered grid square and the name, and the list is sorted as text.
 * onCreateView parses the English table once, links the search box to the adapter's filter, and
 * wires two language buttons that rebuild lines and then call onRefreshCities. onRefreshCities
 * rebuilds both language tables from their raw copies, using a position read from shared
 * preferences. It stores the shown language under "Cities" in those preferences and swaps in a new
 * adapter while keeping the typed filter. Tapping a line reads the grid square back out of its
 * text, hands it to the map view and moves the pager to its first page.
 */
package com.pellara.dayzfinder;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Only onItemClick does work among the listener methods: onClick is empty and onTouch returns
 * false, so it never consumes a touch.
 */
public class SearchFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {	
    private ListView lv;
    EditText inputSearch;
    private Button BtnEn;
    private Button BtnRu;
    ArrayAdapter<String> adapter;
    public static final String PREFS_NAME = "com.pellara.dayzfinder";
    private TouchImageView img2;
    /**
     * Every coordinate is multiplied by this value and divided by 155.57 to get the pixel
     * position, and grid cells are 153 of those pixels wide, so changing it moves every distance
     * and grid square.
     */
    private final static int SIZEMAPPIXEL=4000;
    /**
     * Width and height pairs in dp for three banner sizes; onCreateView takes the height of the
     * widest one that canFit reports as fitting.
     */
    private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;
	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;
	private static final int IAB_LEADERBOARD_WIDTH = 728;
	private static final int IAB_LEADERBOARD_HEIGHT = 90;

    private ViewPager viewPager;

    ArrayList<HashMap<String, String>> productList;
    /**
     * Selects which table onRefreshCities lists and whether it stores 1 or 2 under "Cities"; after
     * onCreateView, only the two language buttons change it.
     */
    private boolean bRussian;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		bRussian = false;
		View rootView = inflater.inflate(R.layout.fragment_search, container, false);
		
		// Kept in a field because onRefreshCities needs it for the preferences and for the new
		// adapter it builds.
		context = rootView.getContext();
		//The list starts in English, so do the map's names
		context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).edit().putInt("Cities", 1).commit();
		
		// rootView2 is never attached to anything, so img2 is a different instance from the view
		// that onRefreshCities and onItemClick find by R.id.imageView2 through the activity.
		View rootView2 = inflater.inflate(R.layout.fragment_map, container, false);
		img2=(TouchImageView)rootView2.findViewById(R.id.imageView2);
        // Make Sure Ad fits on screen
        int apiAdHeight = BANNER_AD_HEIGHT;
        // Sizes are tried widest first: on a 1080 px wide screen at density 2, the leaderboard
        // needs 1456 px and fails, the medium banner needs 960 px and fits, so the height is 60
        // dp.
        if(canFit(IAB_LEADERBOARD_WIDTH)){
        	apiAdHeight = IAB_LEADERBOARD_HEIGHT;
        }
        else if (canFit(MED_BANNER_WIDTH)) {
        	apiAdHeight = MED_BANNER_HEIGHT;
		}
        // Converts the chosen dp height to pixels with the screen density (60 dp at density 2
        // gives 120 px), and that amount becomes the root view's bottom padding.
        int heightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, apiAdHeight, getResources().getDisplayMetrics());
		
	    if(heightInPixels>=90)
	       rootView.setPadding(0, 0, 0, heightInPixels);
	   else
		   rootView.setPadding(0, 0, 0, heightInPixels);
	    String szChaine,szChaineX,szChaineY;
	    // recipes and recipesTmp are parallel arrays that must keep the same length and order.
	    // recipes is overwritten with display text, so the parseable coordinates survive only in
	    // recipesTmp.
	    for(int i=0;i<=recipes.length-1;i++)
        {
	    	szChaine=recipesTmp[i];
	    	// " Chernogorsk  (67-128)" splits into " Chernogorsk " and "67-128)", which gives X
	    	// "67" and Y "128" once the ")" is removed. An entry without " (" and a dash throws an
	    	// index error, and a non-numeric part throws NumberFormatException.
	    	String[] separated = szChaine.split(" \\(");
	    	//Contain position
	    	String[] separated2 = separated[1].split("-");
	    	//Coordinate X
	    	szChaineX = separated2[0];
	    	//Coordinate Y
	    	szChaineY = separated2[1];
	    	szChaineY = szChaineY.replaceAll("\\)", "");

	    	float xTmp = Float.parseFloat(szChaineX);	    
	    	float yTmp = Float.parseFloat(szChaineY);

	    	int iX1;
	    	int iY1;
	    	String szSquare;
			// Worked example: X 67 gives 67*4000/155.57 ≈ 1722.7 px, and 1722.7/153 truncates to
			// column 11. Y 128 gives ≈ 3291.1 px, which becomes row 21, so the square text is
			// "L-21 ".
			float xPixel=(float) ((xTmp*SIZEMAPPIXEL)/155.57);
			iX1=(int)((xPixel)/153);
			float yPixel=(float) ((yTmp*SIZEMAPPIXEL)/155.57);
			iY1=(int)((yPixel)/153);
			// Adding 65, the character code of 'A', turns column 0 into 'A' and column 11 into
			// 'L'.
			szSquare = Character.toString((char)(iX1+65));
			szSquare += "-";
			szSquare += Integer.toString(iY1);
			szSquare += " ";
			
			String Aff = "";

			// The distance prefix is added only when both getXX and getYY are positive. Otherwise
			// the line starts directly with " (".
			if((img2.getXX()>0)&&(img2.getYY()>0))
			{
	    		//Calcule la distance entre les 2 points en pixels
				float iDistance = (float)img2.calculDistance((int)(xPixel),(int)(yPixel),(int)img2.getXX(),(int)img2.getYY());
				//On met en Km
				String szFloat1 = String.format("%.02f", iDistance/1000);
				// With a one-digit whole part the separator sits at index 1, so "3.25" becomes
				// "03.25". The text sort then follows distance order for values under 100.
				// String.format and DecimalFormatSymbols both use the default locale, so a comma
				// separator is matched as well.
				int index = szFloat1.indexOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
				if(index==1)
					Aff+="0";
				Aff+=szFloat1;
				Aff+="Km";
	    	}
			
			Aff+=" ";
			Aff+="(";
			Aff+=szSquare;
			Aff+=")";
			// The name part keeps its leading space and one trailing space, giving " (L-21 )
			// Chernogorsk " or "03.25Km (L-21 ) Chernogorsk ". onItemClick parses exactly this
			// shape.
			Aff+=separated[0];
			
	    	recipes[i] = Aff;
        }

        maListe= new ArrayList<String>();
        for(int i=0;i<recipes.length;i++)
        {
             maListe.add(recipes[i]);
        }	    
	    
		// The sort is by plain text. With distances shown the nearest comes first; without them
		// lines order by grid letter and then by the row digits as text, so "L-21" comes before
		// "L-3".
		Collections.sort(maListe);
        
		lv = (ListView) rootView.findViewById(R.id.list_view);
		lv.setOnItemClickListener(this);
		inputSearch = (EditText) rootView.findViewById(R.id.inputSearch);
		
		BtnRu=(Button) rootView.findViewById(R.id.button_ru);
		BtnEn=(Button) rootView.findViewById(R.id.button_en);		
        
		// The adapter lists maListe, and its filter narrows what getItem returns. That is why
		// onItemClick reads lines through the adapter and not from maListe.
		adapter = new ArrayAdapter<String>(context, R.layout.list_item, R.id.product_name,maListe);

		lv.setAdapter(adapter);		
		inputSearch.setTextColor(Color.rgb(171, 212, 112));
		// Every edit re-runs the filter with the whole box text. onRefreshCities reapplies the
		// same text after it replaces the adapter.
		inputSearch.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
		        //Filtre la liste selon le texte saisi
		        adapter.getFilter().filter(cs);
		    }

		    @Override
		    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

		    }

		    @Override
		    public void afterTextChanged(Editable arg0) {
		    }
		});
	    // Rebuilds recipes2 with img2's position and fills maListe with it. onRefreshCities then
	    // rebuilds both tables from the stored position, re-sorts, and sets the adapter that is
	    // actually shown.
	    BtnRu.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

            	bRussian = true;
            	String szChaine,szChaineX,szChaineY;

		    	for(int i=0;i<=recipesTmp2.length-1;i++)
		        {
			    	String szSquare;

			    	szChaine=recipesTmp2[i];
			    	String[] separated = szChaine.split(" \\(");
			    	//Contain position
			    	String[] separated2 = separated[1].split("-");
			    	//Coordinate X
			    	szChaineX = separated2[0];
			    	//Coordinate Y
			    	szChaineY = separated2[1];
			    	szChaineY = szChaineY.replaceAll("\\)", "");
			    	
			    	float iX1,iY1;
			    	
	            	float xTmp = Float.parseFloat(szChaineX);	    
	            	float yTmp = Float.parseFloat(szChaineY);

								float xPixel=(float) ((xTmp*SIZEMAPPIXEL)/155.57);
								iX1=(int)((xPixel)/153);
								float yPixel=(float) ((yTmp*SIZEMAPPIXEL)/155.57);
								iY1=(int)((yPixel)/153);
								szSquare = Character.toString((char)(iX1+65));
								szSquare += "-";
								szSquare += Integer.toString((int)iY1);
								szSquare += " ";
								
								String Aff = "";
								
								if((img2.getXX()>0)&&(img2.getYY()>0))
								{
						    		//Calcule la distance entre les 2 points en pixels
									float iDistance = (float)img2.calculDistance((int)(xPixel),(int)(yPixel),(int)img2.getXX(),(int)img2.getYY());
									//On met en Km
									iDistance=iDistance/1000;
									String szFloat1 = String.format("%.02f", iDistance);
									int index = szFloat1.indexOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
									if(index==1)
										Aff+="0";									
									Aff+=szFloat1;
									Aff+="Km";									
					    	    }
								
								Aff+=" ";
								Aff+="(";
								Aff+=szSquare;
								Aff+=")";								
								Aff+=separated[0];
               
								recipes2[i] = Aff;                              		
		        }

		        maListe= new ArrayList<String>();
		        for(int i=0;i<recipes2.length;i++)
		        {	    	
		             maListe.add(recipes2[i]);
		        }          
		        onRefreshCities();
				
			}
	    });		
		    
	    // English counterpart of the Russian button: it resets bRussian, rebuilds recipes from
	    // recipesTmp and leaves the rest to onRefreshCities.
	    BtnEn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
            	bRussian = false;
            	String szChaine,szChaineX,szChaineY;

		    	for(int i=0;i<=recipesTmp.length-1;i++)
		        {

			    	String szSquare;
			    	
			    	szChaine=recipesTmp[i];
			    	String[] separated = szChaine.split(" \\(");
			    	//Contain position
			    	String[] separated2 = separated[1].split("-");
			    	//Coordinate X
			    	szChaineX = separated2[0];
			    	//Coordinate Y
			    	szChaineY = separated2[1];
			    	szChaineY = szChaineY.replaceAll("\\)", "");
			    	
			    	float iX1,iY1;
			    	
	            	float xTmp = Float.parseFloat(szChaineX);	    
	            	float yTmp = Float.parseFloat(szChaineY);

								float xPixel=(float) ((xTmp*SIZEMAPPIXEL)/155.57);
								iX1=(int)((xPixel)/153);
								float yPixel=(float) ((yTmp*SIZEMAPPIXEL)/155.57);
								iY1=(int)((yPixel)/153);
								szSquare = Character.toString((char)(iX1+65));
								szSquare += "-";
								szSquare += Integer.toString((int)iY1);
								szSquare += " ";
								
								String Aff = "";
								
								if((img2.getXX()>0)&&(img2.getYY()>0))
								{
						    		//Calcule la distance entre les 2 points en pixels
									float iDistance = (float)img2.calculDistance((int)(xPixel),(int)(yPixel),(int)img2.getXX(),(int)img2.getYY());
									//On met en Km
									iDistance=iDistance/1000;
									{
							    		String szFloat1 = String.format("%.02f", iDistance);
										int index = szFloat1.indexOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
										if(index==1)
											Aff+="0";	
										Aff+=szFloat1;
										Aff+="Km";
									}
							    }
								
								Aff+=" ";
								Aff+="(";
								Aff+=szSquare;
								Aff+=")";

								Aff+=separated[0];

			    	
					recipes[i] = Aff;               		
		             

		        }

		        maListe= new ArrayList<String>();
		        for(int i=0;i<recipes.length;i++)
		        {	    	
		        	maListe.add(recipes[i]);
		        }	    

		        onRefreshCities();
				
			}    		    	
	    });		
	    
		return rootView;		
	}
	
	@Override
	public void onClick(View v) {
	}
    private Context context;
    public List<String> maListe;
    public List<String> maListe2;	

	/**
	 * Display table, overwritten in place by every rebuild; before the first rebuild it holds the
	 * same text as recipesTmp.
	 */
	public String[] recipes={" Rog[Castle]  (112.51-110.68)"," Zub[Castle]  (65.44-97.59)"," Devil Castle  (68.85-39.20)"," Black Moutain[Castle]  (102.80-33.10)"," rify  (138-42)"," Military base  (21.50-120.33)"," Military base  (45.35-70.59)"," Airstrip  (50-130)"," Airstrip  (121-26.80)"," Airfield  (41-51)"," Svetlojarsk  (139.48-21.38)"," Novolselky  (61-121)"," Kumyrna  (83.78-93.73)"," Chernogorsk  (67-128)"," Elektrozavodsk  (103-132)"," Berezino  (120.41-62.63)"," Zelenogorsk  (27.46-100.65)"," Krasnostav  (110.84-30.10)"," Stary Sobor  (61-76)"," Solnichniy  (134-91)"," Balota  (45-129)"," Kamenka  (18.57-131.30)"," Kamyshovo  (120.78-118)"," Komarovo  (36.36-128.77)"," Nizhnoye  (129-73)"," Prigorodki  (80-120)"," Bor  (33.33-114.16)"," Dolina  (112-88)"," Dubky  (66.72-117.55)"," Drozhino  (33.75-104.34)"," Dubrovka  (104-55)"," Gorka  (95.49-65.50)"," Grishino  (59.78-50.16)"," Guglovo  (84.43-86.70)"," Gvozdno  (86.89-34.26)"," Kabanino  (53.43-67.56)"," Khelm  (123-46)"," Kozlovka  (44-107.36)"," Lopatino  (27.23-53.64)"," Mogilevka  (75.43-102)"," Msta  (112.73-98.72)"," Myshkino  (20.28-80.25)"," Nadezhdino  (58.52-106)"," Novy Sobor  (70.49-76.90)"," Orlovets  (121.28-80.85)"," Olsha  (133.62-24.64)"," Pavlovo  (16.72-115.41)"," Petrovka  (49.81-23.72)"," Pogorevka  (44.57-89.51)"," Polana  (107-73)"," Pulkovo  (49.49-97.51)"," Pusta  (91.48-114)"," Pustoshka  (30.52-74.41)"," Rogovo  (47.41-85.54)"," Shakhovka  (96.51-88.9)"," Sosnovka  (25.38-90)"," Staroye  (101-99)"," Tulga  (127.78-109.10)"," Chapaevsk  (57-128)"," Vybor  (38.33-64.59)"," Vyshnoye  (65.54-92.86)"};
    /**
     * Display table for the Russian names, with the same places and coordinates in the same order
     * as recipes. It is overwritten in place like recipes.
     */
    public String[] recipes2={" Rog[Castle]  (112.51-110.68)"," Zub[Castle]  (65.44-97.59)"," Devil Castle  (68.85-39.20)"," Black Moutain[Castle]  (102.80-33.10)"," rify  (138-42)"," Military base  (21.50-120.33)"," Military base  (45.35-70.59)"," Airstrip  (50-130)"," Airstrip  (121-26.80)"," Airfield  (41-51)"," C\u0432\u0435\u0442\u043b\u043e\u044f\u0440\u0441\u043a  (139.48-21.38)"," H\u043e\u0432\u043e\u0441\u00eb\u043b\u043a\u0438  (61-121)"," Кумирня  (83.78-93.73)"," Черногорск  (67-128)"," Электрозаводск  (103-132)"," Березино  (120.41-62.63)"," Зеленогорск  (27.46-100.65)"," Красностав  (110.84-30.10)"," Старый Собор  (61-76)"," Солнечный  (134-91)"," Балота  (45-129)"," Каменка  (18.57-131.30)"," Камышово  (120.78-118)"," Комарово  (36.36-128.77)"," Нижнее  (129-73)"," Пригородки  (80-120)"," Бор  (33.33-114.16)"," Долина  (112-88)"," Дубки  (66.72-117.55)"," Дрожино  (33.75-104.34)"," Дубровка  (104-55)"," Горка  (95.49-65.50)"," Гришино  (59.78-50.16)"," Гуглово  (84.43-86.70)"," Гвоздно  (86.89-34.26)"," Кабанино  (53.43-67.56)"," Хелм  (123-46)"," Козловка  (44-107.36)"," Лопатино  (27.23-53.64)"," Могилевка  (75.43-102)"," Мста  (112.73-98.72)"," Мышкино  (20.28-80.25)"," Надеждино  (58.52-106)"," Новый Собор  (70.49-76.90)"," Орловец  (121.28-80.85)"," Ольша  (133.62-24.64)"," Павлово  (16.72-115.41)"," Петровка  (49.81-23.72)"," Погоревка  (44.57-89.51)"," Поляна  (107-73)"," Пулково  (49.49-97.51)"," Пуста  (91.48-114)"," Пустошка  (30.52-74.41)"," Рогово  (47.41-85.54)"," Шаховка  (96.51-88.9)"," Сосновка  (25.38-90)"," Старое  (101-99)"," Тулга  (127.78-109.10)"," Чапаевск  (57-128)"," Выбор  (38.33-64.59)"," Вышное  (65.54-92.86)"};
    /**
     * Raw source for recipes; it is only read. Each entry has the form " Name  (X-Y)".
     */
    public String[] recipesTmp={" Rog[Castle]  (112.51-110.68)"," Zub[Castle]  (65.44-97.59)"," Devil Castle  (68.85-39.20)"," Black Moutain[Castle]  (102.80-33.10)"," rify  (138-42)"," Military base  (21.50-120.33)"," Military base  (45.35-70.59)"," Airstrip  (50-130)"," Airstrip  (121-26.80)"," Airfield  (41-51)"," Svetlojarsk  (139.48-21.38)"," Novolselky  (61-121)"," Kumyrna  (83.78-93.73)"," Chernogorsk  (67-128)"," Elektrozavodsk  (103-132)"," Berezino  (120.41-62.63)"," Zelenogorsk  (27.46-100.65)"," Krasnostav  (110.84-30.10)"," Stary Sobor  (61-76)"," Solnichniy  (134-91)"," Balota  (45-129)"," Kamenka  (18.57-131.30)"," Kamyshovo  (120.78-118)"," Komarovo  (36.36-128.77)"," Nizhnoye  (129-73)"," Prigorodki  (80-120)"," Bor  (33.33-114.16)"," Dolina  (112-88)"," Dubky  (66.72-117.55)"," Drozhino  (33.75-104.34)"," Dubrovka  (104-55)"," Gorka  (95.49-65.50)"," Grishino  (59.78-50.16)"," Guglovo  (84.43-86.70)"," Gvozdno  (86.89-34.26)"," Kabanino  (53.43-67.56)"," Khelm  (123-46)"," Kozlovka  (44-107.36)"," Lopatino  (27.23-53.64)"," Mogilevka  (75.43-102)"," Msta  (112.73-98.72)"," Myshkino  (20.28-80.25)"," Nadezhdino  (58.52-106)"," Novy Sobor  (70.49-76.90)"," Orlovets  (121.28-80.85)"," Olsha  (133.62-24.64)"," Pavlovo  (16.72-115.41)"," Petrovka  (49.81-23.72)"," Pogorevka  (44.57-89.51)"," Polana  (107-73)"," Pulkovo  (49.49-97.51)"," Pusta  (91.48-114)"," Pustoshka  (30.52-74.41)"," Rogovo  (47.41-85.54)"," Shakhovka  (96.51-88.9)"," Sosnovka  (25.38-90)"," Staroye  (101-99)"," Tulga  (127.78-109.10)"," Chapaevsk  (57-128)"," Vybor  (38.33-64.59)"," Vyshnoye  (65.54-92.86)"};
    /**
     * Raw source for recipes2, in the same format and order as recipesTmp.
     */
    public String[] recipesTmp2={" Rog[Castle]  (112.51-110.68)"," Zub[Castle]  (65.44-97.59)"," Devil Castle  (68.85-39.20)"," Black Moutain[Castle]  (102.80-33.10)"," rify  (138-42)"," Military base  (21.50-120.33)"," Military base  (45.35-70.59)"," Airstrip  (50-130)"," Airstrip  (121-26.80)"," Airfield  (41-51)"," C\u0432\u0435\u0442\u043b\u043e\u044f\u0440\u0441\u043a  (139.48-21.38)"," H\u043e\u0432\u043e\u0441\u00eb\u043b\u043a\u0438  (61-121)"," Кумирня  (83.78-93.73)"," Черногорск  (67-128)"," Электрозаводск  (103-132)"," Березино  (120.41-62.63)"," Зеленогорск  (27.46-100.65)"," Красностав  (110.84-30.10)"," Старый Собор  (61-76)"," Солнечный  (134-91)"," Балота  (45-129)"," Каменка  (18.57-131.30)"," Камышово  (120.78-118)"," Комарово  (36.36-128.77)"," Нижнее  (129-73)"," Пригородки  (80-120)"," Бор  (33.33-114.16)"," Долина  (112-88)"," Дубки  (66.72-117.55)"," Дрожино  (33.75-104.34)"," Дубровка  (104-55)"," Горка  (95.49-65.50)"," Гришино  (59.78-50.16)"," Гуглово  (84.43-86.70)"," Гвоздно  (86.89-34.26)"," Кабанино  (53.43-67.56)"," Хелм  (123-46)"," Козловка  (44-107.36)"," Лопатино  (27.23-53.64)"," Могилевка  (75.43-102)"," Мста  (112.73-98.72)"," Мышкино  (20.28-80.25)"," Надеждино  (58.52-106)"," Новый Собор  (70.49-76.90)"," Орловец  (121.28-80.85)"," Ольша  (133.62-24.64)"," Павлово  (16.72-115.41)"," Петровка  (49.81-23.72)"," Погоревка  (44.57-89.51)"," Поляна  (107-73)"," Пулково  (49.49-97.51)"," Пуста  (91.48-114)"," Пустошка  (30.52-74.41)"," Рогово  (47.41-85.54)"," Шаховка  (96.51-88.9)"," Сосновка  (25.38-90)"," Старое  (101-99)"," Тулга  (127.78-109.10)"," Чапаевск  (57-128)"," Выбор  (38.33-64.59)"," Вышное  (65.54-92.86)"};

    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
    /**
     * getActivity() must return the attached activity and lv, inputSearch and context must already
     * be set, so this may only run after onCreateView while the fragment is attached.
     */
    public void onRefreshCities() {
    	SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
    	// Both default to 0, which fails the positive check below, so no line shows a distance
    	// until a positive position has been stored.
    	float MyX = settings.getFloat("MyX",0);
    	float MyY = settings.getFloat("MyY",0);
    	//The map's names follow the list's language
    	settings.edit().putInt("Cities", bRussian ? 2 : 1).commit();
    	((TouchImageView)getActivity().findViewById(R.id.imageView2)).GenerateLayers();
    	
    	
    	// Both language tables are rebuilt on each call, whichever one is shown, so each of them
    	// holds distances from the same stored position.
    	for(int i=0;i<=recipesTmp.length-1;i++)
        {
	    	String szSquare;

	    	String szChaine=recipesTmp[i];
	    	String[] separated = szChaine.split(" \\(");
	    	//Contain position
	    	String[] separated2 = separated[1].split("-");
	    	//Coordinate X
	    	String szChaineX = separated2[0];
	    	//Coordinate Y
	    	String szChaineY = separated2[1];
	    	szChaineY = szChaineY.replaceAll("\\)", "");
	    	
	    	float iX1,iY1;
	    	
        	float xTmp = Float.parseFloat(szChaineX);	    
        	float yTmp = Float.parseFloat(szChaineY);

						float xPixel=(float) ((xTmp*SIZEMAPPIXEL)/155.57);
						iX1=(int)((xPixel)/153);
						float yPixel=(float) ((yTmp*SIZEMAPPIXEL)/155.57);
						iY1=(int)((yPixel)/153);
						szSquare = Character.toString((char)(iX1+65));
						szSquare += "-";
						szSquare += Integer.toString((int)iY1);
						szSquare += " ";
						
						String Aff = "";
						
						// Unlike the rebuilds in onCreateView and the buttons, the distance here
						// is measured from the stored MyX and MyY, not from img2's getXX and
						// getYY.
						if((MyX>0)&&(MyY>0))
						{
				    		//Calcule la distance entre les 2 points en pixels
							float iDistance = (float)img2.calculDistance((int)(xPixel),(int)(yPixel),(int)MyX,(int)MyY);
							//On met en Km
							iDistance=iDistance/1000;
							
							String szFloat1 = String.format("%.02f", iDistance);
							int index = szFloat1.indexOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
							{
								if(index==1)
									Aff+="0";
								Aff+=szFloat1;
								Aff+="Km";
							}
							
			    	    }
						
						Aff+=" ";
						Aff+="(";
						Aff+=szSquare;
						Aff+=")";
						Aff+=separated[0];	    	

			    	// Writes the display text back at the same index as its raw entry, which keeps
			    	// the tables parallel.
			    	recipes[i] = Aff;        		    	
        }
    	
    	for(int i=0;i<=recipesTmp2.length -1;i++)
        {
	    	String szSquare;

	    	String szChaine=recipesTmp2[i];
	    	String[] separated = szChaine.split(" \\(");
	    	//Contain position
	    	String[] separated2 = separated[1].split("-");
	    	//Coordinate X
	    	String szChaineX = separated2[0];
	    	//Coordinate Y
	    	String szChaineY = separated2[1];
	    	szChaineY = szChaineY.replaceAll("\\)", "");
	    	
	    	float iX1,iY1;
	    	
        	float xTmp = Float.parseFloat(szChaineX);	    
        	float yTmp = Float.parseFloat(szChaineY);

						float xPixel=(float) ((xTmp*SIZEMAPPIXEL)/155.57);
						iX1=(int)((xPixel)/153);
						float yPixel=(float) ((yTmp*SIZEMAPPIXEL)/155.57);
						iY1=(int)((yPixel)/153);
						szSquare = Character.toString((char)(iX1+65));
						szSquare += "-";
						szSquare += Integer.toString((int)iY1);
						szSquare += " ";
						
						String Aff = "";
						
						if((MyX>0)&&(MyY>0))
						{
				    		//Calcule la distance entre les 2 points en pixels
							float iDistance = (float)img2.calculDistance((int)(xPixel),(int)(yPixel),(int)MyX,(int)MyY);
							//On met en Km
							iDistance=iDistance/1000;
							
							String szFloat1 = String.format("%.02f", iDistance);
							int index = szFloat1.indexOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
							{
								if(index==1)
									Aff+="0";
								Aff+=szFloat1;
								Aff+="Km";
							}							
			    	    }
						
						Aff+=" ";
						Aff+="(";
						Aff+=szSquare;
						Aff+=")";								
						Aff+=separated[0];	    	

			    	// Same write-back for the Russian table, at the index of its recipesTmp2
			    	// entry.
			    	recipes2[i] = Aff;        		    	
        }
    	
        maListe= new ArrayList<String>();
        // bRussian decides which of the two freshly rebuilt tables is listed.
        if(bRussian==false)
        {
	        for(int i=0;i<recipes.length;i++)
	        {	    	
	        	maListe.add(recipes[i]);
	        }	    	
        }
        else
        {
	        for(int i=0;i<recipes2.length;i++)
	        {	    	
	        	maListe.add(recipes2[i]);
	        }	        	
        }

		Collections.sort(maListe);
		// A new adapter replaces the old one along with its filter state, so the next line
		// reapplies the search box text to keep the visible list narrowed.
		adapter = new ArrayAdapter<String>(context, R.layout.list_item, R.id.product_name,maListe);
		lv.setAdapter(adapter);
		adapter.getFilter().filter(inputSearch.getText());
    	}

    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item of the (possibly filtered) list shown by the adapter
        String[] separated=adapter.getItem(position).split("\\(");
    	String szChaineX,szChaineY;
    	String[] separated2= separated[1].split("\\)");
    	
    	separated2[0]=separated2[0].replaceAll(" ", "");
    	
    	separated2=separated2[0].split("-");

    	szChaineX=separated2[0];
    	szChaineY=separated2[1];
    	
    	// 'L' is code 76, and 76 - 65 = 11, which undoes the column lettering. The row parses back
    	// to 21. Both values are grid indices, not pixels.
    	char c = szChaineX.charAt(0);  
    	int z = c;

        int iX1 = z - 65;
        int iY1 = Integer.parseInt(szChaineY);
        	
        // The destination goes to img2, which is the separately inflated view and not the one
        // found through the activity below.
        img2.setDestX(iX1);
        img2.setDestY(iY1);
        
		// Page 0 of the activity's pager is shown when a place is picked.
		viewPager = (ViewPager)getActivity().findViewById(R.id.pager);
		viewPager.setCurrentItem(0);
		
		// The view found by id through the activity has its layers regenerated after the
		// destination is set.
		TouchImageView imgTouch = (TouchImageView)getActivity().findViewById(R.id.imageView2);
		imgTouch.GenerateLayers();

	}
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    /**
     * Converts the dp width to pixels and compares it with the full screen width. For example, 480
     * dp at density 2 is 960 px, which fits a 1080 px wide screen.
     */
    protected boolean canFit(int AdWidth)
    {
        int scaledAdWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdWidth, getResources().getDisplayMetrics());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        
        // The comparison is inclusive, so a banner exactly as wide as the screen still counts as
        // fitting.
        if(widthPixels >= scaledAdWidth)
            return true;
        return false;
    }    
}
