/*
 * Shared constants and static helpers for the match-three board: animation durations in seconds,
 * level and star counts, points per matched shape, and enums for special gem effects and removal
 * causes. isNormalColor separates the five ordinary colors from every other GemColor, and
 * getAvailableLevels maps a world number to its level count.
 */
package com.bridenex.snacksmasher;

public class GemCommon 
{
	/**
	 * Bit flags: Horizontal is 1 and Vertical is 2, so both directions combined with | give 3.
	 */
	public static final int ShapeDirection_Horizontal = 0x01;
	public static final int ShapeDirection_Vertical = (ShapeDirection_Horizontal << 1);
	
	// ---------------------------------------------------------------------------
	// all seconds that we need
	// ---------------------------------------------------------------------------
	public static final float DEF_SECONDS_TO_REMOVE_REAPPEAR = 0.8f;
	public static final float DEF_SECONDS_TO_REMOVE_REAPPEAR_FAST = 0.5f;
	public static final float DEF_SECONDS_TO_APPEAR_REAPPEAR = 0.8f;
	public static final float DEF_SECONDS_TO_FADE_IN_SPECIAL = 0.5f;
	public static final float DEF_SECONDS_TO_EXPLODE_ICE_CRYSTAL = 0.5f;
	public static final float DEF_SECONDS_SHUFFLE_OUT_NEW_GEM = 3.0f;
	public static final float DEF_SECONDS_SHUFFLE_IN_NEW_GEM = 2.0f;
	public static final float DEF_SECONDS_SHUFFLE_OUT_NEW_GEM_RESHUFFLE = 0.5f;
	public static final float DEF_SECONDS_SHUFFLE_IN_NEW_GEM_RESHUFFLE = 0.5f;
	
	public static final float DEF_SECONDS_TO_REMOVE_DROPPER = 1.0f; // time needed for the disappear action in dropper
	
	public static final float DEF_SECONDS_TO_FALL_ONE_STEP = 0.1f; // fast gems moving down -> done by 0.1 sec per  gem 
	public static final float DEF_SECONDS_TO_PLAYER_MOVE_ONE_STEP = 0.3f; // if player move row/column -> 0.3 sec per gem
	public static final float DEF_SECONDS_TO_COMPUTER_MOVE_ONE_STEP = 1.3f; // computer has 1.3 sec to move one gem
	
	
	/**
	 * Not final, so these counts can be changed at runtime; getAvailableLevels reads them on each
	 * call.
	 */
	public static int NUM_LEVELS_GREEN = 45;
	public static int NUM_LEVELS_SPACE = 9;
	
	public static int NUM_STAR_REWARD_LIMIT = 25; // max need stars for reward
	public static int NUM_STARS_FOR_WORLD2 = 90;
	
	
	/**
	 * True only for Blue, Green, Yellow, White and Red; null, Colorless, dropper, iceCrystalColor,
	 * noValidColor and any other color give false.
	 */
	public static boolean isNormalColor(GemBase gem)
	{
		if( gem == null)
			return false;
		if( gem.gemColor == GemBase.GemColor.Blue || gem.gemColor == GemBase.GemColor.Green || gem.gemColor == GemBase.GemColor.Yellow
			|| gem.gemColor == GemBase.GemColor.White || gem.gemColor == GemBase.GemColor.Red)
				return true;
		return false;
	}
	
	// score for playfield: 5-20 points
	public static int scoreForShapeType(GridManager.ShapeType type)
	{
		// Null and none give 0; single and three give 5, four 10, five or L-shape 15, color-clear
		// or combined specials 20, and ice crystal or reappear 5.
		int value = 0;
		
		if ( type==null) return value;
		
		switch (type) {
		
			case none:
				break;
			case single:
			case three:
				value = 5;
				break;
			case four:
				value = 10;
				break;
		
			case five:
			case lshape:
				value = 15;
				break;
		
			case clearcolorshape:
			case combinedSpecial:
				value = 20;
				break;
		
			case iceCrystal:
				value = 5;
				break;
			case reappear:
				value = 5;
				break;
		}
		
		return value;
	}
	
	
	public enum GemSpecial
	{
		None,
		HorizontalClear,
		VerticalClear,
		Explosion,
		ClearColor,
		combined_Clear,
		combined_Explosion,
		combined_ClearColorExplosion,
		combined_ClearColorHorizontalClear,
		combined_ClearColorVerticalClear,
		combined_ExplosionClearHorizontal,
		combined_ExplosionClearVertical
	};
	
	public enum GemRemoved
	{
		None,
		ClearColor,
		ClearRowCol,
		ClearCombinedRowCol,
		Explosion,
		Shape3,
		Shape4,
		Shape5,
		Lshape,
		IceCrystal1,
		IceCrystal2,
		IceCrystal3,
		Lock,
		Reappear
	};
	
	/**
	 * World 1 has 45 levels and world 2 has 9; any other world number yields 0.
	 */
	public static int getAvailableLevels(int world)
	{
		if ( world == 1 )
			return NUM_LEVELS_GREEN;
		else  if ( world == 2 )
			return NUM_LEVELS_SPACE;
		
		return 0;
	}
}
