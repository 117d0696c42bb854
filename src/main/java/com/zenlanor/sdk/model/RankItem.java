/*
 * One ranking entry with a rank, a float ratio and a score; score can be set but has no getter
 * here.
 */
package com.zenlanor.sdk.model;

public class RankItem {

  private int rank;
  private float ratio;
  private int score;
  
  public int getRank() {
    return rank;
  }
 
  public void setRatio(float ratio) {
    this.ratio = ratio;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public float getRatio() {
    return ratio;
  }

  public void setScore(int score) {
    this.score = score;
  }
  @Override
  public String toString() {
    // Returns Object's default class name and hash, not the field values.
    return super.toString();
  }
 
}
