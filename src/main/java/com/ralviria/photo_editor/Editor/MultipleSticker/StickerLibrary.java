/*
 * Holds the sticker catalogue and the chosen-sticker state in static lists that belong to the
 * class, not to any instance. loadStickerIds fills ten lists of drawable ids, one per category,
 * and does so only once. markSelected turns a list of chosen ids into selectedStickers. It flags
 * each id that matches an item in the stickers list at the time of the call. Between its two loops
 * it uses the static matchFound as a scratch flag.
 */
package com.ralviria.photo_editor.Editor.MultipleSticker;

import com.ralviria.photo_editor.R;

import java.util.ArrayList;

public class StickerLibrary
{
	/**
	 * The category lists hold drawable resource ids in numbered order. Each one stays empty until
	 * loadStickerIds runs.
	 */
	public static ArrayList<Integer> stickerIdsA = new ArrayList<Integer>();
	public static ArrayList<Integer> animalIds = new ArrayList<Integer>();
	public static ArrayList<Integer> clipartIds = new ArrayList<Integer>();
	public static ArrayList<Integer> helloIds = new ArrayList<Integer>();
	public static ArrayList<Integer> s1Ids = new ArrayList<Integer>();
	public static ArrayList<Integer> s2Ids = new ArrayList<Integer>();
	public static ArrayList<Integer> s3Ids = new ArrayList<Integer>();
	public static ArrayList<Integer> s4Ids = new ArrayList<Integer>();
	public static ArrayList<Integer> s5Ids = new ArrayList<Integer>();
	
	/**
	 * loadStickerIds fills this list last, so while it is empty none of the lists have been filled
	 * yet.
	 */
	public static ArrayList<Integer> snapIds = new ArrayList<Integer>();
	
	/**
	 * markSelected matches the chosen ids against this list; it reads the list but never changes
	 * it.
	 */
	public static ArrayList<StickerItem> stickers = new ArrayList<StickerItem>();
	/**
	 * Every call to markSelected clears and rebuilds this list, so anything else put into it is
	 * lost on the next call.
	 */
	public static ArrayList<StickerItem> selectedStickers = new ArrayList<StickerItem>();
	
	/**
	 * Set when the current id matches an item in stickers, read when the entry is built, then
	 * reset before the next id.
	 */
	public static boolean matchFound = false;
	
	/**
	 * Fills the lists on the first call; each visit to the picker calls it again, which leaves them
	 * as they are. The sizes are A 35, animal 30, clipart 25, hello 20, s1 25, s2 25, s3 25, s4 23,
	 * s5 20 and snap 45.
	 */
	public static void loadStickerIds()
	{
		// snapIds is filled after every other list, so a non-empty snapIds means the whole load
		// has already run, and a repeat call appends nothing. This only holds while the snap block
		// stays last.
		if (!snapIds.isEmpty()) return;
		// Ids are added in numbered order, so index k of a list holds sticker k+1 of that set; for
		// example, index 0 here is a1.
		stickerIdsA.add(R.drawable.a1);
		stickerIdsA.add(R.drawable.a2);
		stickerIdsA.add(R.drawable.a3);
		stickerIdsA.add(R.drawable.a4);
		stickerIdsA.add(R.drawable.a5);
		stickerIdsA.add(R.drawable.a6);
		stickerIdsA.add(R.drawable.a7);
		stickerIdsA.add(R.drawable.a8);
		stickerIdsA.add(R.drawable.a9);
		stickerIdsA.add(R.drawable.a10);
		stickerIdsA.add(R.drawable.a11);
		stickerIdsA.add(R.drawable.a12);
		stickerIdsA.add(R.drawable.a13);
		stickerIdsA.add(R.drawable.a14);
		stickerIdsA.add(R.drawable.a15);
		stickerIdsA.add(R.drawable.a16);
		stickerIdsA.add(R.drawable.a17);
		stickerIdsA.add(R.drawable.a18);
		stickerIdsA.add(R.drawable.a19);
		stickerIdsA.add(R.drawable.a20);
		stickerIdsA.add(R.drawable.a21);
		stickerIdsA.add(R.drawable.a22);
		stickerIdsA.add(R.drawable.a23);
		stickerIdsA.add(R.drawable.a24);
		stickerIdsA.add(R.drawable.a25);
		stickerIdsA.add(R.drawable.a26);
		stickerIdsA.add(R.drawable.a27);
		stickerIdsA.add(R.drawable.a28);
		stickerIdsA.add(R.drawable.a29);
		stickerIdsA.add(R.drawable.a30);
		stickerIdsA.add(R.drawable.a31);
		stickerIdsA.add(R.drawable.a32);
		stickerIdsA.add(R.drawable.a33);
		stickerIdsA.add(R.drawable.a34);
		stickerIdsA.add(R.drawable.a35);
		
		animalIds.add(R.drawable.animal_1);
		animalIds.add(R.drawable.animal_2);
		animalIds.add(R.drawable.animal_3);
		animalIds.add(R.drawable.animal_4);
		animalIds.add(R.drawable.animal_5);
		animalIds.add(R.drawable.animal_6);
		animalIds.add(R.drawable.animal_7);
		animalIds.add(R.drawable.animal_8);
		animalIds.add(R.drawable.animal_9);
		animalIds.add(R.drawable.animal_10);
		animalIds.add(R.drawable.animal_11);
		animalIds.add(R.drawable.animal_12);
		animalIds.add(R.drawable.animal_13);
		animalIds.add(R.drawable.animal_14);
		animalIds.add(R.drawable.animal_15);
		animalIds.add(R.drawable.animal_16);
		animalIds.add(R.drawable.animal_17);
		animalIds.add(R.drawable.animal_18);
		animalIds.add(R.drawable.animal_19);
		animalIds.add(R.drawable.animal_20);
		animalIds.add(R.drawable.animal_21);
		animalIds.add(R.drawable.animal_22);
		animalIds.add(R.drawable.animal_23);
		animalIds.add(R.drawable.animal_24);
		animalIds.add(R.drawable.animal_25);
		animalIds.add(R.drawable.animal_26);
		animalIds.add(R.drawable.animal_27);
		animalIds.add(R.drawable.animal_28);
		animalIds.add(R.drawable.animal_29);
		animalIds.add(R.drawable.animal_30);
		
		clipartIds.add(R.drawable.clipart_1);
		clipartIds.add(R.drawable.clipart_2);
		clipartIds.add(R.drawable.clipart_3);
		clipartIds.add(R.drawable.clipart_4);
		clipartIds.add(R.drawable.clipart_5);
		clipartIds.add(R.drawable.clipart_6);
		clipartIds.add(R.drawable.clipart_7);
		clipartIds.add(R.drawable.clipart_8);
		clipartIds.add(R.drawable.clipart_9);
		clipartIds.add(R.drawable.clipart_10);
		clipartIds.add(R.drawable.clipart_11);
		clipartIds.add(R.drawable.clipart_12);
		clipartIds.add(R.drawable.clipart_13);
		clipartIds.add(R.drawable.clipart_14);
		clipartIds.add(R.drawable.clipart_15);
		clipartIds.add(R.drawable.clipart_16);
		clipartIds.add(R.drawable.clipart_17);
		clipartIds.add(R.drawable.clipart_18);
		clipartIds.add(R.drawable.clipart_19);
		clipartIds.add(R.drawable.clipart_20);
		clipartIds.add(R.drawable.clipart_21);
		clipartIds.add(R.drawable.clipart_22);
		clipartIds.add(R.drawable.clipart_23);
		clipartIds.add(R.drawable.clipart_24);
		clipartIds.add(R.drawable.clipart_25);
		
		helloIds.add(R.drawable.hello_1);
		helloIds.add(R.drawable.hello_2);
		helloIds.add(R.drawable.hello_3);
		helloIds.add(R.drawable.hello_4);
		helloIds.add(R.drawable.hello_5);
		helloIds.add(R.drawable.hello_6);
		helloIds.add(R.drawable.hello_7);
		helloIds.add(R.drawable.hello_8);
		helloIds.add(R.drawable.hello_9);
		helloIds.add(R.drawable.hello_10);
		helloIds.add(R.drawable.hello_11);
		helloIds.add(R.drawable.hello_12);
		helloIds.add(R.drawable.hello_13);
		helloIds.add(R.drawable.hello_14);
		helloIds.add(R.drawable.hello_15);
		helloIds.add(R.drawable.hello_16);
		helloIds.add(R.drawable.hello_17);
		helloIds.add(R.drawable.hello_18);
		helloIds.add(R.drawable.hello_19);
		helloIds.add(R.drawable.hello_20);
		
		s1Ids.add(R.drawable.s1_1);
		s1Ids.add(R.drawable.s1_2);
		s1Ids.add(R.drawable.s1_3);
		s1Ids.add(R.drawable.s1_4);
		s1Ids.add(R.drawable.s1_5);
		s1Ids.add(R.drawable.s1_6);
		s1Ids.add(R.drawable.s1_7);
		s1Ids.add(R.drawable.s1_8);
		s1Ids.add(R.drawable.s1_9);
		s1Ids.add(R.drawable.s1_10);
		s1Ids.add(R.drawable.s1_11);
		s1Ids.add(R.drawable.s1_12);
		s1Ids.add(R.drawable.s1_13);
		s1Ids.add(R.drawable.s1_14);
		s1Ids.add(R.drawable.s1_15);
		s1Ids.add(R.drawable.s1_16);
		s1Ids.add(R.drawable.s1_17);
		s1Ids.add(R.drawable.s1_18);
		s1Ids.add(R.drawable.s1_19);
		s1Ids.add(R.drawable.s1_20);
		s1Ids.add(R.drawable.s1_21);
		s1Ids.add(R.drawable.s1_22);
		s1Ids.add(R.drawable.s1_23);
		s1Ids.add(R.drawable.s1_24);
		s1Ids.add(R.drawable.s1_25);
		
		s2Ids.add(R.drawable.s2_1);
		s2Ids.add(R.drawable.s2_2);
		s2Ids.add(R.drawable.s2_3);
		s2Ids.add(R.drawable.s2_4);
		s2Ids.add(R.drawable.s2_5);
		s2Ids.add(R.drawable.s2_6);
		s2Ids.add(R.drawable.s2_7);
		s2Ids.add(R.drawable.s2_8);
		s2Ids.add(R.drawable.s2_9);
		s2Ids.add(R.drawable.s2_10);
		s2Ids.add(R.drawable.s2_11);
		s2Ids.add(R.drawable.s2_12);
		s2Ids.add(R.drawable.s2_13);
		s2Ids.add(R.drawable.s2_14);
		s2Ids.add(R.drawable.s2_15);
		s2Ids.add(R.drawable.s2_16);
		s2Ids.add(R.drawable.s2_17);
		s2Ids.add(R.drawable.s2_18);
		s2Ids.add(R.drawable.s2_19);
		s2Ids.add(R.drawable.s2_20);
		s2Ids.add(R.drawable.s2_21);
		s2Ids.add(R.drawable.s2_22);
		s2Ids.add(R.drawable.s2_23);
		s2Ids.add(R.drawable.s2_24);
		s2Ids.add(R.drawable.s2_25);
		
		s3Ids.add(R.drawable.s3_1);
		s3Ids.add(R.drawable.s3_2);
		s3Ids.add(R.drawable.s3_3);
		s3Ids.add(R.drawable.s3_4);
		s3Ids.add(R.drawable.s3_5);
		s3Ids.add(R.drawable.s3_6);
		s3Ids.add(R.drawable.s3_7);
		s3Ids.add(R.drawable.s3_8);
		s3Ids.add(R.drawable.s3_9);
		s3Ids.add(R.drawable.s3_10);
		s3Ids.add(R.drawable.s3_11);
		s3Ids.add(R.drawable.s3_12);
		s3Ids.add(R.drawable.s3_13);
		s3Ids.add(R.drawable.s3_14);
		s3Ids.add(R.drawable.s3_15);
		s3Ids.add(R.drawable.s3_16);
		s3Ids.add(R.drawable.s3_17);
		s3Ids.add(R.drawable.s3_18);
		s3Ids.add(R.drawable.s3_19);
		s3Ids.add(R.drawable.s3_20);
		s3Ids.add(R.drawable.s3_21);
		s3Ids.add(R.drawable.s3_22);
		s3Ids.add(R.drawable.s3_23);
		s3Ids.add(R.drawable.s3_24);
		s3Ids.add(R.drawable.s3_25);
		
		// This set ends at 23 while its neighbours run to 25, so code walking these lists has to
		// use size() rather than a shared count.
		s4Ids.add(R.drawable.s4_1);
		s4Ids.add(R.drawable.s4_2);
		s4Ids.add(R.drawable.s4_3);
		s4Ids.add(R.drawable.s4_4);
		s4Ids.add(R.drawable.s4_5);
		s4Ids.add(R.drawable.s4_6);
		s4Ids.add(R.drawable.s4_7);
		s4Ids.add(R.drawable.s4_8);
		s4Ids.add(R.drawable.s4_9);
		s4Ids.add(R.drawable.s4_10);
		s4Ids.add(R.drawable.s4_11);
		s4Ids.add(R.drawable.s4_12);
		s4Ids.add(R.drawable.s4_13);
		s4Ids.add(R.drawable.s4_14);
		s4Ids.add(R.drawable.s4_15);
		s4Ids.add(R.drawable.s4_16);
		s4Ids.add(R.drawable.s4_17);
		s4Ids.add(R.drawable.s4_18);
		s4Ids.add(R.drawable.s4_19);
		s4Ids.add(R.drawable.s4_20);
		s4Ids.add(R.drawable.s4_21);
		s4Ids.add(R.drawable.s4_22);
		s4Ids.add(R.drawable.s4_23);
		
		s5Ids.add(R.drawable.s5_1);
		s5Ids.add(R.drawable.s5_2);
		s5Ids.add(R.drawable.s5_3);
		s5Ids.add(R.drawable.s5_4);
		s5Ids.add(R.drawable.s5_5);
		s5Ids.add(R.drawable.s5_6);
		s5Ids.add(R.drawable.s5_7);
		s5Ids.add(R.drawable.s5_8);
		s5Ids.add(R.drawable.s5_9);
		s5Ids.add(R.drawable.s5_10);
		s5Ids.add(R.drawable.s5_11);
		s5Ids.add(R.drawable.s5_12);
		s5Ids.add(R.drawable.s5_13);
		s5Ids.add(R.drawable.s5_14);
		s5Ids.add(R.drawable.s5_15);
		s5Ids.add(R.drawable.s5_16);
		s5Ids.add(R.drawable.s5_17);
		s5Ids.add(R.drawable.s5_18);
		s5Ids.add(R.drawable.s5_19);
		s5Ids.add(R.drawable.s5_20);
		
		// Keep this block last; the early-return check at the top of the method depends on it.
		snapIds.add(R.drawable.snap1);
		snapIds.add(R.drawable.snap2);
		snapIds.add(R.drawable.snap3);
		snapIds.add(R.drawable.snap4);
		snapIds.add(R.drawable.snap5);
		snapIds.add(R.drawable.snap6);
		snapIds.add(R.drawable.snap7);
		snapIds.add(R.drawable.snap8);
		snapIds.add(R.drawable.snap9);
		snapIds.add(R.drawable.snap10);
		snapIds.add(R.drawable.snap11);
		snapIds.add(R.drawable.snap12);
		snapIds.add(R.drawable.snap13);
		snapIds.add(R.drawable.snap14);
		snapIds.add(R.drawable.snap15);
		snapIds.add(R.drawable.snap16);
		snapIds.add(R.drawable.snap17);
		snapIds.add(R.drawable.snap18);
		snapIds.add(R.drawable.snap19);
		snapIds.add(R.drawable.snap20);
		snapIds.add(R.drawable.snap21);
		snapIds.add(R.drawable.snap22);
		snapIds.add(R.drawable.snap23);
		snapIds.add(R.drawable.snap24);
		snapIds.add(R.drawable.snap25);
		snapIds.add(R.drawable.snap26);
		snapIds.add(R.drawable.snap27);
		snapIds.add(R.drawable.snap28);
		snapIds.add(R.drawable.snap29);
		snapIds.add(R.drawable.snap30);
		snapIds.add(R.drawable.snap31);
		snapIds.add(R.drawable.snap32);
		snapIds.add(R.drawable.snap33);
		snapIds.add(R.drawable.snap34);
		snapIds.add(R.drawable.snap35);
		snapIds.add(R.drawable.snap36);
		snapIds.add(R.drawable.snap37);
		snapIds.add(R.drawable.snap38);
		snapIds.add(R.drawable.snap39);
		snapIds.add(R.drawable.snap40);
		snapIds.add(R.drawable.snap41);
		snapIds.add(R.drawable.snap42);
		snapIds.add(R.drawable.snap43);
		snapIds.add(R.drawable.snap44);
		snapIds.add(R.drawable.snap45);
		
	}
	
	// Rebuilds selectedStickers from the given ids, flagging each id already present in stickers
	public static void markSelected(ArrayList<Integer> selItems)
	{
		// Clearing first makes each call replace the previous selection rather than extend it. An
		// empty selItems therefore leaves selectedStickers empty.
		selectedStickers.clear();
		
		// The outer loop keeps the order of selItems and adds one entry per element, duplicates
		// included. For example, [7, 7] yields two entries for id 7.
		for (int i = 0; i < selItems.size(); i++)
		{
			// The scan carries on after a match. The result is the same either way, because all
			// that is kept is whether any item matched.
			for (int j = 0; j < stickers.size(); j++)
			{
				StickerItem item = stickers.get(j);
				// Integer.equals compares values after getResId is boxed, so two separate Integer
				// objects with the same id still match. selItems must not contain null, because
				// the value is also unboxed when the entry is built.
				if (selItems.get(i).equals(item.getResId()))
				{
					matchFound = true;
				}
			}
			
			// Example: stickers holds ids 7 and 9 and selItems is [9, 4]. Id 9 matches, so its
			// entry is (9, true); id 4 matches nothing, so its entry is (4, false). Each entry is
			// a new object rather than the one from stickers. StickerItem equality compares only
			// resId, though, so contains and indexOf still find it in either list.
			selectedStickers.add(new StickerItem(selItems.get(i), matchFound));
			
			// Without this reset, every id after the first match would also be flagged as found.
			matchFound = false;
		}
	}
	
}
