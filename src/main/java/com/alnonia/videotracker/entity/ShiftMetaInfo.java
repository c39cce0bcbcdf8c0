package com.alnonia.videotracker.entity;

public class ShiftMetaInfo extends MetaInfo {
}
