package com.fenlavex.chicken.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.fenlavex.chicken.Main;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * Fetches the house ad that RedirectManager shows: INFO holds the promoted package and its chance
 * to show as properties ("package=com.example.app", "chance=0.25"), PICTURE its full-screen
 * image. Both are read from the base address (ending in "/") in the system property PROPERTY;
 * without it no house ad is fetched.
 */
public class RedirectDownloader {
	public static final String PROPERTY = "chicken.houseAd", INFO = "redirect.txt", PICTURE = "redirect.png";

	Main main;
	RedirectManager manager;
	public String packageName;
	public Texture houseAdT;
	HttpRequest request;

	public RedirectDownloader(Main main, RedirectManager manager) {
		this.main = main;
		this.manager = manager;
		download();
	}

	void download() {
		final String base = System.getProperty(PROPERTY);
		// Nothing configured, a download already running, or the ad already in place.
		if (base == null || base.isEmpty() || request != null || houseAdT != null) return;
		get(base + INFO, new Done() {
			@Override
			void got(HttpResponse response) {
				final Properties info = new Properties();
				try {
					info.load(new StringReader(response.getResultAsString()));
				} catch (IOException e) {
					return;
				}
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						packageName = info.getProperty("package");
						// A package already tapped, installed or the game itself is not promoted.
						if (main.prefs.getBoolean(packageName) || main.communicator.isPackageInstalled(packageName)
								|| packageName.equals(main.communicator.getPackage())) return;
						manager.setChance(Float.parseFloat(info.getProperty("chance")));
						get(base + PICTURE, new Done() {
							@Override
							void got(HttpResponse response) {
								final byte[] bytes = response.getResult();
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
										houseAdT = new Texture(pixmap);
										pixmap.dispose();
										manager.setRedirectReady(true);
									}
								});
							}
						});
					}
				});
			}
		});
	}

	void get(String url, final Done done) {
		request = new HttpRequest(HttpMethods.GET);
		request.setUrl(url);
		Gdx.net.sendHttpRequest(request, new HttpResponseListener() {
			@Override
			public void handleHttpResponse(HttpResponse response) {
				request = null;
				if (response.getStatus().getStatusCode() == 200) done.got(response);
			}

			@Override
			public void failed(Throwable t) {
				request = null;
			}

			@Override
			public void cancelled() {
				request = null;
			}
		});
	}

	abstract static class Done {
		abstract void got(HttpResponse response);
	}

	/**
	 * A download cut short by the pause is tried again here.
	 */
	public void onResume() {
		download();
	}

	public void onPause() {
		if (request != null) Gdx.net.cancelHttpRequest(request);
	}
}
