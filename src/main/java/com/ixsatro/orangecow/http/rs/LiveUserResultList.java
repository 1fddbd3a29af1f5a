/*
 * Result subclass whose payload is a ResultList page of User models.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.User;

public class LiveUserResultList extends Result<ResultList<User>> {
}
