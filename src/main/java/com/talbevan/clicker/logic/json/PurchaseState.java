/*
 * Persists one pending purchase to a local file and replays it into gameController on a later
 * load. save builds a record from its arguments, encodes it with SaveCodec and overwrites the
 * file, retrying once after 100 ms if the first write throws. load runs only when gameController
 * is ready. It decodes the file and, if androidId matches this device, dispatches to one
 * gameController call chosen by which fields are set. The file is deleted when the device doesn't
 * match or anything throws, and left in place after a dispatch.
 */
package com.talbevan.clicker.logic.json;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.crypto.SaveCodec;

public class PurchaseState {
	String receipt;
	String order;
	String token;
	String androidId;
	int heroId;
	int upgradeId;
	int count;
	int magicId = 0;
	int goldId = 0;
	static String fileName = "p";
	public PurchaseState() {
		super();
	}
	public PurchaseState(String androidId, String token, String order, int hero, int upgrade, int count, int magicId, int goldId, String receipt) {
		super();
		this.androidId = androidId;
		this.token = token;
		this.order = order;
		this.heroId = hero;
		this.upgradeId = upgrade;
		this.count = count;
		this.magicId = magicId;
		this.goldId = goldId;
		this.receipt =receipt;
	}
	public static void delete() {
		FileHandle file = Gdx.files.local(fileName);
		file.delete();
	}
	public static void load() {
		if (ClickerGame.gameController.isReady()) {
			FileHandle file = Gdx.files.local(fileName);
			if (file.exists()) {
				try {
					PurchaseState purchase = SaveCodec.decodeObject(PurchaseState.class, file.readString());
					// The comparison ignores case. A record from another device id is deleted
					// without dispatch, and a null androidId in the file throws into the catch,
					// which also deletes.
					if (purchase.androidId.equalsIgnoreCase(ClickerGame.deviceInfo.getAndroidId())) {
						// A non-null receipt takes precedence: each id goes to its own
						// gameController setter, then recordLevel receives the receipt and count.
						if (purchase.getReceipt() != null) {
							ClickerGame.gameController.setLevel(purchase.getHeroId());
							ClickerGame.gameController.setCoins(purchase.getUpgradeId());
							ClickerGame.gameController.setScore(purchase.getMagicId());
							ClickerGame.gameController.setGems(purchase.getGoldId());
							ClickerGame.gameController.recordLevel(purchase.getReceipt(), purchase.getCount());
							return;}
						// Without a receipt, the first nonzero of goldId, magicId and upgradeId
						// picks the call, and all three at zero means a plain hero purchase. For
						// example, goldId 0 and magicId 4 lead to recordStagePurchase with 4, even
						// if upgradeId is set.
						if (purchase.getGoldId() == 0) {
							if (purchase.getMagicId() == 0) {
								if (purchase.getUpgradeId() == 0) {
									ClickerGame.gameController.recordPurchase(purchase.getToken(), purchase.getOrder(), purchase.getHeroId(), purchase.getCount());
									return;}
								ClickerGame.gameController.recordBonusPurchase(purchase.getToken(), purchase.getOrder(), purchase.getHeroId(), purchase.getUpgradeId(), purchase.getCount());
								return;}
							ClickerGame.gameController.recordStagePurchase(purchase.getToken(), purchase.getOrder(), purchase.getMagicId(), purchase.getCount());
							return;}
						ClickerGame.gameController.recordGemPurchase(purchase.getToken(), purchase.getOrder(), purchase.getGoldId(), purchase.getCount());
						return;
					}
					file.delete();
				}catch (Exception e) {Gdx.app.error("Clicker", "Error p file", e);
					file.delete();
				}
			}
		}
	}
	public static void save(String androidId, String token, String order, int hero, int upgrade, int count, int magicId, int goldId, String receipt) {
		PurchaseState state = new PurchaseState(androidId, token, order, hero, upgrade, count, magicId, goldId, receipt);
		FileHandle file = Gdx.files.local(fileName);
		try {
			file.writeString(SaveCodec.encodeObject(state), false);
			return;
		}catch (Exception e) {
			try {
				// If the retry also throws, the exception is dropped and save returns normally.
				Thread.sleep(100);
				file.writeString(SaveCodec.encodeObject(state), false);
			}catch (Exception e1) {
			}
		}
	}
	public int getCount() {
		return count;
	}
	public int getGoldId() {
		return goldId;
	}
	public int getHeroId() {
		return heroId;
	}
	public int getMagicId() {
		return magicId;
	}
	public String getOrder() {
		return order;
	}
	public String getReceipt() {
		return receipt;
	}
	public String getToken() {
		return token;
	}
	public int getUpgradeId() {
		return upgradeId;
	}
}
