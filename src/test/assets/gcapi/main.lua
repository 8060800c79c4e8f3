print("gcapi")
