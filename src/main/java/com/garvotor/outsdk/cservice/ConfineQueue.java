/*
 * Keeps a bounded list that can be pushed at either end, dropping items from the opposite end once
 * the bound is passed, so the newest pushes survive. Single-item pushes test fullness before
 * adding and trim at most one item; the List and array overloads add every element first and then
 * trim the surplus in one pass.
 */
package com.garvotor.outsdk.cservice;

import java.util.LinkedList;
import java.util.List;

public final class ConfineQueue<T> {
	private LinkedList<T> mQueue;
	private int MAXIMUM = 0;

	public ConfineQueue(int max) {
		// A negative or zero bound becomes 0, and then every push is trimmed away at once, leaving
		// the queue empty.
		MAXIMUM = max > 0 ? max : 0;
		mQueue = new LinkedList<T>();
	}

	public void pushToHeader(T info) {
		if(info == null || mQueue == null) {
			return;
		}
		
		// Fullness is tested before adding: with MAXIMUM 3 and 3 items held, the new head is added
		// and the old tail removed, keeping size 3.
		boolean isFull = isFull();
		mQueue.addFirst(info);
		if (isFull) {
			mQueue.removeLast();
		}
	}
	
	public void pushToHeader(List<T> info) {
		if(info == null || info.isEmpty() || mQueue == null) {
			return;
		}
		
		// Walking backwards keeps the batch's own order at the head: pushing [a,b] onto [c] gives
		// [a,b,c].
		int i = info.size() - 1;
		for( ; i >= 0; i --) {
			// Unlike the single-item push, null elements of the batch are added as they are.
			mQueue.addFirst(info.get(i));
		}
			
		// N is zero or negative while the bound still holds, so the loop does nothing; with
		// MAXIMUM 3 and size 5 it removes 2 tail items.
		int N = mQueue.size() - MAXIMUM;
		for(i = 0; i < N; i ++) {
			mQueue.removeLast();
		}
	}
	
	public void pushToHeader(T[] info) {
		if(info == null || info.length == 0 || mQueue == null) {
			return;
		}
		
		int i = info.length - 1;
		for( ; i >= 0; i --) {
			mQueue.addFirst(info[i]);
		}
			
		int N = mQueue.size() - MAXIMUM;
		for(i = 0; i < N; i ++) {
			mQueue.removeLast();
		}
	}
	
	public void pushToFooter(T info) {
		if(info == null || mQueue == null) {
			return;
		}
		
		boolean isFull = isFull();
		mQueue.addLast(info);
		if (isFull) {
			mQueue.removeFirst();
		}
	}
	
	public void pushToFooter(List<T> info) {
		if(info == null || info.isEmpty() || mQueue == null) {
			return;
		}
		
		// Elements go on in iteration order, so the batch's last element becomes the new tail;
		// null elements are not skipped here.
		for(T in : info) {
			mQueue.addLast(in);
		}
			
		int N = mQueue.size() - MAXIMUM;
		for(int i = 0; i < N; i ++) {
			mQueue.removeFirst();
		}
	}
	
	public void pushToFooter(T[] info) {
		if(info == null || info.length == 0 || mQueue == null) {
			return;
		}
		
		for(T in : info) {
			mQueue.addLast(in);
		}
			
		int N = mQueue.size() - MAXIMUM;
		for(int i = 0; i < N; i ++) {
			mQueue.removeFirst();
		}
	}
	
	public Object[] toArray() {
		return mQueue.toArray();
	}
	
	public boolean isFull() {
		return mQueue.size() >= MAXIMUM;
	}
	
	public void clear() {
		mQueue.clear();
	}
	
	public int size() {
		return mQueue.size();
	}
	
	/**
	 * Returns null on an empty queue, as getFooterLast does.
	 */
	public Object getHeaderFirst() {
		return mQueue.peekFirst();
	}
	
	public Object getFooterLast() {
		return mQueue.peekLast();
	}
}
