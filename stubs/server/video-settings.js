sr=1
addr=http://vdrecv.tracker.example/gs/vd
realaddr=http://vdrecv.tracker.example/gs/sd
bglc=120
sfr=5
