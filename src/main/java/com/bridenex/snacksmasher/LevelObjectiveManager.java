/*
 * Holds one level's goal settings and running counters: the objective kind, target score, move
 * limit, timeout, available gems, reappear amount, a general objective count, and separate
 * counters for frog and pig droppers and for two gem types. Callers fill these in while loading a
 * level and adjust the counters during play. The class applies no bounds, so counts can go
 * negative or pass any target. reset() runs in the constructor and clears most values back to zero
 * with objective none.
 */
package com.bridenex.snacksmasher;

public class LevelObjectiveManager {
	
	public enum LevelObjective{
		none,
		score, 
		droppers, 
		backtiles, 
		icecrystals,
		locks,
		twogems, 
		onegem, 
		reappear
	}
	
	public enum ObjectiveSubType{
		gem_type1, 		// which color gem depends on gemColor1
		gem_type2, 
		frog, 
		pig
	}
	
	
	
	/**
	 * Seconds summed by update().
	 */
	private float timer;
	/**
	 * Timeout stored as given by setTimeout(), in whatever unit the caller uses.
	 */
	private int time;
	private int maxMoves;
	private int targetScore;
	/**
	 * General progress count used alongside objectiveType; it is changed only through the increase
	 * and decrease methods.
	 */
	private int objectiveCount;
	private LevelObjective objectiveType;
	private int objectiveDropperFrog;
	private int objectiveDropperPig;
	private int objectiveGemType1;
	private int objectiveGemType2;

	/**
	 * Colours that gem_type1 and gem_type2 refer to.
	 */
	private GemBase.GemColor gemColor1;
	private GemBase.GemColor gemColor2;
	private int availableGems;
	private int reappears;

	public LevelObjectiveManager(){
		reset();
	}
	
	public void setObjective(LevelObjective type){
		this.objectiveType = type;
	}
	
	public void increaseObjectiveCount(){
		objectiveCount++;
	}
	public void increaseObjectiveCount(int value){
		objectiveCount+=value;
	}
	public void decreaseObjectiveCount(){
		objectiveCount--;
	}
	/**
	 * Each subtype maps to exactly one counter; a null argument matches no branch and changes
	 * nothing.
	 */
	public void decreaseObjectiveSubTypeCount(ObjectiveSubType objective){
		if(objective == ObjectiveSubType.frog)
			objectiveDropperFrog--;
		else if (objective == ObjectiveSubType.pig)
			objectiveDropperPig--;
		else if(objective == ObjectiveSubType.gem_type1)
			objectiveGemType1--;
		else if(objective == ObjectiveSubType.gem_type2)
			objectiveGemType2--;
	}
	/**
	 * The count is added as given, so a negative count lowers the counter.
	 */
	public void increaseObjectiveSubTypeCount(ObjectiveSubType objective, int count){
		if(objective == ObjectiveSubType.frog)
			objectiveDropperFrog+=count;
		else if (objective == ObjectiveSubType.pig)
			objectiveDropperPig+=count;
		else if(objective == ObjectiveSubType.gem_type1)
			objectiveGemType1+=count;
		else if(objective == ObjectiveSubType.gem_type2)
			objectiveGemType2+=count;
	}
	public void increaseObjectiveSubTypeCount(ObjectiveSubType objective){
		this.increaseObjectiveSubTypeCount(objective, 1);
	}
	public void setObjectiveSubTypeGemType1_Color(GemBase.GemColor gemColor1){
		this.gemColor1 = gemColor1;
	}
	/**
	 * Sets both colours, which also overwrites any colour set earlier by the single-colour setter.
	 */
	public void setObjectiveSubTypeGemType2_Color(GemBase.GemColor gemColor1, GemBase.GemColor gemColor2){
		this.gemColor1 = gemColor1;
		this.gemColor2 = gemColor2;
	}
	public GemBase.GemColor getObjectiveSubTypeGemColor1(){
		return this.gemColor1;
	}
	public GemBase.GemColor getObjectiveSubTypeGemColor2(){
		return this.gemColor2;
	}
	public int getObjectiveSubTypePig(){
		return objectiveDropperPig;
	}
	public int getObjectiveSubTypeFrog(){
		return objectiveDropperFrog;
	}
	public int getObjectiveSubTypeGemType1(){
		return objectiveGemType1;
	}
	public int getObjectiveSubTypeGemType2(){
		return objectiveGemType2;
	}
	public void setAmountReappears(int amount){
		this.reappears = amount;
	}
	public int getAmountReappears(){
		return reappears;
	}
	
	/**
	 * Gem colours, available gems and the reappear amount are not touched here and keep their
	 * earlier values.
	 */
	public void reset(){
		timer = 0;
		time = 0;
		maxMoves = 0;
		targetScore = 0;
		objectiveCount = 0;
		objectiveType = LevelObjective.none;
		objectiveDropperFrog = 0;
		objectiveDropperPig = 0;
		objectiveGemType2 = 0;
		objectiveGemType1 = 0;
	}
	
	public void update(float delta){
		timer += delta;
	}
	
	public void setMaxMoves(int moves){
		this.maxMoves = moves;
	}
	
	public void setTimeout(int time){
		this.time = time;
	}
	
	public void setTargetScore(int targetScore){
		this.targetScore = targetScore;
	}
	
	public void setAvailableGems(int availableGems){
		this.availableGems = availableGems;
	}
	public int getAvailableGems(){
		return availableGems;
	}
	
	public int getTargetScore(){
		return targetScore;
	}
	
	public int getMaxMoves(){
		return maxMoves;
	}
	
	public LevelObjective getObjective(){
		return objectiveType;
	}
	
	public int getObjectiveCount(){
		return objectiveCount;
	}
	
	public int getTimeout(){
		return time;
	}
	
}
