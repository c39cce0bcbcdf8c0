package com.alnonia.videotracker.util;

import java.util.UUID;

public class UniqueIDGenerator {
	public static String Generate() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
