package com.calvilor.domain;

import java.util.ArrayList;

/**
 * Reply object that holds the EULA users Gson reads for EulaAsyncTask.
 */
public class EulaUserList extends DomainObject {

	public ArrayList<EulaUser> users;

	/**
	 * Starts with an empty list, so addUser works on a newly built instance.
	 */
	public EulaUserList() {
		users = new ArrayList<>();
	}

	public void addUser(EulaUser aEulaUser) {
		users.add(aEulaUser);
	}
	
	public boolean isEulaUserList() {
		return true;
	}
	
}
