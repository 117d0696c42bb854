/*
 * Holds a list reply: a numeric status, a main and an extra list of RankItem, and an int array of
 * ids. Each is stored and returned by reference, without copies, so callers share the same list
 * and array.
 */
package com.zenlanor.sdk.model;

import java.util.ArrayList;

public class ListResponse {
 
  private int status;
  private ArrayList<RankItem> items;
  private ArrayList<RankItem> extraItems;
  private int[] ids; 
  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setItems(ArrayList<RankItem> items) {
    this.items = items;
  }

  public void setIds(int[] ids) {
    this.ids = ids;
  }

  public ArrayList<RankItem> getItems() {
    return items;
  }

  public void setExtraItems(ArrayList<RankItem> extraItems) {
    this.extraItems = extraItems;
  }

  public ArrayList<RankItem> getExtraItems() {
    return extraItems;
  }

  public int[] getIds() {
    return ids;
  }

  /**
   * Maps status 99999 to 1; every other status, including the default 0, maps to 0.
   */
  public int getStatusFlag() {
    if (this.status == 99999) {
      return 1;
    }
    return 0;
  }
}
