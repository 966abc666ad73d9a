package com.renmelor.dbu.utilities;

import com.renmelor.dbu.SessionUser;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 
 * This SessionUserManager class stores and maintains all sessionUsers for each user.
 * It purges users whose sessions have expired.
 *
 */
public class SessionUserManager{
	// Single shared instance
	private static SessionUserManager sessionUserManager;
	
	// Vector containing all user sessions.
	private Vector<SessionUser> sessionUserList;

	private static Logger log = Logger.getLogger(SessionUserManager.class);
	
	// Constructor
	private SessionUserManager(){
		sessionUserList = new Vector<SessionUser>();
	}
	
	/**
	 * Lazily created; synchronized so that concurrent first calls share a single instance.
	 */
	public static synchronized SessionUserManager getInstance(){
		if (sessionUserManager == null){
			sessionUserManager = new SessionUserManager();
		}
		return sessionUserManager;
	}

	/**
	 * Checks to see if the sessionUser passed in by parameters already exists in the vector matched by
	 * its sessionID
	 * @param sessionUser User to the added to the session manager depending on "session" rules.
	 */
	public void addSessionUser(SessionUser sessionUser){
		String fnm = "addSessionUser()";
		log.debug(fnm);
		
		boolean addToList = true;
		String sessionID = sessionUser.getSessionID();
		
		// Null IDs are dropped first; otherwise testSessionID.equals below would throw on them.
		removeNullSessionIdsFromList();
		
		Iterator<SessionUser> iterator = sessionUserList.iterator();
		while (iterator.hasNext()){
			SessionUser sessionUserTester = iterator.next();
			
			String testSessionID = sessionUserTester.getSessionID();

			if (testSessionID.equals(sessionID)){
				if (addToList){
					addToList = false; // If the sessionID matches in the current list do not update the list.
				}
			}
		}
		// If addToList is still true, that means the sessionID has not been previously added to the list.
		if (addToList){
			sessionUserList.add(sessionUser);
		}
	}
	
	private void removeNullSessionIdsFromList() {
		Iterator<SessionUser> iterator = sessionUserList.iterator();
		while (iterator.hasNext()){
			SessionUser sessionUserTester = iterator.next();
			String testSessionID = sessionUserTester.getSessionID();
			if (testSessionID==null) {
				iterator.remove();
			}
		}
	}

	/**
	 * Finds the SessionUser by the sessionID and removes them from the vector.
	 * @param sessionID - Search User object of the string(session ID) 
	 */
	public void removeSessionUserBySessionID(String sessionID){
		log.debug("removeSessionUserBySessionID()");

		Iterator<SessionUser> iterator = sessionUserList.iterator();
		while (iterator.hasNext()){
			SessionUser sessionUser = iterator.next();
			// Entries with null IDs are removed in passing, without terminating their connections.
			if ( sessionUser.getSessionID() == null ) {
				iterator.remove();
			}else if (sessionUser.getSessionID().equals(sessionID)){
				iterator.remove();
				// Connections are terminated only after the entry has left the list.
				sessionUser.terminateAllConnections(); // Terminates all connections associated with this session
			}
		}
	}
	
	/**
	 * Returns the entire session user list
	 * @return sessionUserList - Vector that contains the entire session user list.
	 */
	public Vector<SessionUser> getSessionUserList(){
		// Returns the live vector, so callers' changes alter the manager's state.
		return this.sessionUserList;
	}
		
	/**
	 * Returns an object attached to the userName passed in via parameters.
	 * @param userName - The specific user to look for. 
	 * @return returnSessionUser - An object attached to the userName. Checks for matching username.
	 */
	public SessionUser getSessionUser(String userName) {
		SessionUser returnSessionUser = null;
		Iterator<SessionUser> iterator = sessionUserList.iterator();
		while (iterator.hasNext()){
			SessionUser sessionUser = iterator.next();
			// Scans the whole list and keeps the last match; null if none matches.
			if (sessionUser.getUserName().equals(userName)){
				returnSessionUser = sessionUser;
			}
		}
		return returnSessionUser;
	}
	
	/**
	 * Empties the list.
	 */
	public void clearSessionUserList(){
		sessionUserList.clear();
	}
	
	/**
	 * Terminates and removes user sessions that have had no requests in over 90 seconds.
	 */
	public void purgeExpiredUserSessions(){
		log.debug("purgeExpiredUserSessions()");
		Iterator<SessionUser> iterator = sessionUserList.iterator();
		while (iterator.hasNext()){
			SessionUser sessionUser = iterator.next();
			String sessionID = sessionUser.getSessionID();
			
			//Compare the last request time with the current time.  
			Date now = new Date();
			// Last request vs. now
			if ( (((now.getTime() - sessionUser.getLastRequest().getTime())/1000) > 90) ) {
				//Terminate any pool connection of this user, and remove the user from the sessionUserList
				log.debug("**User " + sessionUser.getUserName() + " session: " + sessionUser.getSessionID() + " purged** - " + (now.getTime() - sessionUser.getLastRequest().getTime())/1000 + "s since last update");
				// Connections are closed before removal, so a purged session holds no pool
				// connections.
				sessionUser.terminateAllConnections();
				iterator.remove();
			}
		}
	}
	
	/**
	 * Logs all sessions with information about each entry to the log.
	 */
	public void printAllSessionsToLog(){
		Iterator<SessionUser> iterator = sessionUserList.iterator();
		int numOfSessions = 1;
		while (iterator.hasNext()){
			SessionUser sessionUser = iterator.next();
			log.debug(numOfSessions + " UserID:" + sessionUser.getUserName() + " **SessionID:" + sessionUser.getSessionID());
			numOfSessions++;
		}
		if (sessionUserList.isEmpty()){
			log.debug("SessionUserList is empty");
		}
	}
	
}
