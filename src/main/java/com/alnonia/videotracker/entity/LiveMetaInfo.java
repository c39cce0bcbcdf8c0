package com.alnonia.videotracker.entity;

public class LiveMetaInfo extends MetaInfo {
}
