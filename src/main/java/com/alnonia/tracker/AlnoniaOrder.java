package com.alnonia.tracker;

import android.util.Pair;

import java.util.ArrayList;

public class AlnoniaOrder {
  public String orderId;
  public double total;
  public String currency;
  public ArrayList<AlnoniaProduct> products = new ArrayList<>();
  public ArrayList<Pair<String, String>> customProperties;

  public int getQuantity() {
    int quantity = 0;
    for (AlnoniaProduct product : products) {
      quantity += product.quantity;
    }
    return quantity;
  }
}
