package com.alnonia.tracker;

import android.util.Pair;

import java.util.ArrayList;

public class AlnoniaProduct {
  public String name;
  public String sku;
  public int quantity;
  public double unitPrice;
  public String category;
  public String currency;
  public ArrayList<Pair<String, String>> customProperties;
}
