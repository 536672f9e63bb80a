/*
 * Stores and loads User profiles through the ORMLite DAO of a database helper. Each method obtains
 * the helper before use and releases it in finally, so it is released even when a query throws.
 */
package ua.elrabex.music.user;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import ua.elrabex.music.db.BasicDbProvider;
import ua.elrabex.music.db.entity.UserProfileEntity;

public class UserDbProvider extends BasicDbProvider {

	public UserDbProvider(Context context) {
		super(context);
	}
	
	public User getUser(String hash) throws SQLException {
		try {
			obtainDbHelper();
			// Rows are matched on the hash column; when several match, the first one is used, and
			// when none match the result is null.
			List<UserProfileEntity> resList = mDbHelper.getUserProfileDao().queryForEq("hash", hash);
			if (resList.isEmpty()) {
				return null;
			}
			UserProfileEntity entity = resList.get(0);
			User.Builder builder = new User.Builder(entity.getId());
			builder.setFirstName(entity.getFirstName());
			builder.setSecondName(entity.getSecondName());
			builder.setEmail(entity.getEmail());
			builder.setSex(entity.getSex());
			builder.setHash(entity.getHash());
			builder.setBirthYear(entity.getBirthYear());
			builder.setSmsNotifEnabled(entity.isSmsNotifEnabled());
			// Only the stored status is carried into the Subscriber; a null status leaves the user
			// without one.
			if (entity.getSubscriptionStatus() != null) {
				builder.setSubscriber(new Subscriber.Builder().setStatus(entity.getSubscriptionStatus()).build());	
			}
			return builder.build();
		} finally {
			releaseDbHelper();
		}
	}
	
	public void setUser(final User userInfo) throws SQLException {
		try {
			obtainDbHelper();
			// The delete and the create run in one transaction, so if create throws, the delete is
			// rolled back and the SQLException reaches the caller.
			TransactionManager.callInTransaction(mDbHelper.getConnectionSource(),
					new Callable<Void>() {
						@Override
						public Void call() throws SQLException {
							UserProfileEntity entity = new UserProfileEntity(userInfo);
							// delete any previous data
							mDbHelper.getUserProfileDao().delete(entity);
							mDbHelper.getUserProfileDao().create(entity);
							return null;
						}
					});
		} finally {
			releaseDbHelper();
		}
	}
}
