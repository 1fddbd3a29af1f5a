/*
 * Result subclass whose payload is one QiNiuToken from the damimodel package.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.damimodel.QiNiuToken;

public class QiNiuResult extends Result<QiNiuToken> {
}
