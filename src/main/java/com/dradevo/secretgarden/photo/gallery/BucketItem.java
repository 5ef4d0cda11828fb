/*
 * Plain holder for a bucket: its name, bucket id and a count.
 */
package com.dradevo.secretgarden.photo.gallery;

public class BucketItem {
	public String name; 
	public long bucket_id;
	public int count;   	  	
}
