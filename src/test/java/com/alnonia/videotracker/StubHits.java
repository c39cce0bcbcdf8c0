package com.alnonia.videotracker;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stub.StubServer;

/** What reached the video receivers of the stub server since a start. */
public class StubHits {
	/** The data sent after hit `from` that hold every one of parts, by their serial number sn, once there are n (or after 15 s). */
	public static List<Uri> await(int from, int n, String... parts) throws Exception {
		List<Uri> found = new ArrayList<>();
		for (int i = 0; i < 300 && found.size() < n; i++) {
			Thread.sleep(i == 0 ? 0 : 50);
			found.clear();
			List<String> hits = StubServer.hits();
			next:
			for (String hit : hits.subList(from, hits.size())) {
				for (String part : parts)
					if (!hit.contains(part)) continue next;
				String[] words = hit.split(" ");
				found.add(Uri.parse("http://" + words[1] + words[2]));
			}
		}
		found.sort(Comparator.comparingInt(hit -> Integer.parseInt(hit.getQueryParameter("sn"))));
		return found;
	}

	/** The last data of the video sent to the receiver at path (gs/vd or gs/sd), once there are n. */
	public static Uri last(int from, int n, String path, String videoID) throws Exception {
		List<Uri> found = await(from, n, "GET vdrecv.tracker.example /" + path + "?", "&vd=" + videoID + "&");
		return found.get(found.size() - 1);
	}
}
