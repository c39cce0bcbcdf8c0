package com.alnonia.videotracker.provider;

public interface ILiveInfoProvider extends IInfoProvider {
}
