package com.zenrario.wdhl.niua.cgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zenlanor.account.AvatarStorage;
import com.zenlanor.account.UserSession;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.util.CryptoUtils;

/**
 * The rules that login and the account screens rest on: the session keeps its user for the next login,
 * and passwords travel encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

	/** The session's user is kept with its password, the last one set first, and earlier users stay findable. */
	@Test
	public void sessionKeepsItsUserAndPasswordForTheNextLogin() {
		SdkCore.setContext(RuntimeEnvironment.getApplication());
		User first = new User("1", "first", "first", "pass111");
		UserSession.setUser(first);
		UserSession.setUser(new User("2", "second", "second", "pass222"));
		assertEquals("second", AvatarStorage.loadUser().getUserName());

		first.setPassword("pass333");
		UserSession.setUser(first);
		assertEquals("first", UserSession.getUserName());
		assertEquals("pass333", AvatarStorage.loadUser().getPassword());
		assertEquals("pass222", AvatarStorage.findUser("2").getPassword());
		assertNull(AvatarStorage.findUser("3"));
	}

	/** encrypt hides the text as hex that decrypt turns back, for any characters. */
	@Test
	public void decryptUndoesEncrypt() {
		String encrypted = CryptoUtils.encrypt("secret12");
		assertTrue(encrypted, encrypted.matches("[0-9A-F]{16}"));
		assertEquals("secret12", CryptoUtils.decrypt(encrypted));
		assertEquals("密码 pass", CryptoUtils.decrypt(CryptoUtils.encrypt("密码 pass")));
		assertEquals("", CryptoUtils.encrypt(null));
	}
}
