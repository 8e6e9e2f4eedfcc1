-- Track log written by InterceptBean: one row per request that carries a transaction id.
-- The timestamps are the System.currentTimeMillis() of the request and of the response.
CREATE TABLE IF NOT EXISTS tbl_micb_track_log (
	application VARCHAR(255),
	description VARCHAR(255),
	request_timestamp BIGINT,
	response_timestamp BIGINT,
	service_id VARCHAR(255),
	service_url VARCHAR(1024),
	session_id VARCHAR(255),
	source_ip VARCHAR(255),
	status VARCHAR(50),
	transaction_id VARCHAR(2048)
);
