/*
 * Names the five stages a grant procedure can be in.
 */
package club.jaltavio.core.data.grant;

public enum GrantProcedureState {

    START, REASON, DURATION, CONFIRMATION, SERVER_CHOOSE

}
